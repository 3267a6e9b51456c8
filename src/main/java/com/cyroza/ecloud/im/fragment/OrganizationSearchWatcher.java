/*
 * Drives the organization search box from its text changes. Blank text resets the search UI and
 * clears the results, and typed text that fails isValidFileName is cut off. A trailing newline
 * acts as Enter and starts a controller search when at least two characters remain. Two or more
 * characters enable the search button and hide the mask.
 */
package com.cyroza.ecloud.im.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.EmoticonUtil;

class OrganizationSearchWatcher implements TextWatcher {
    final OrganizationFragment fragment;

    OrganizationSearchWatcher(OrganizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A lone newline is wiped; that setText fires this watcher again with empty text, which
        // then runs the blank-text reset below.
        if (charSequence.toString().equals("\n")) {
            this.fragment.searchEdit.setText("");
        } else if (charSequence.length() == 0 || charSequence.toString().trim().length() == 0) {
            this.fragment.searchButton.setEnabled(false);
            this.fragment.searchButton.setTextColor(this.fragment.getResources().getColor(R.color.search_gray));
            this.fragment.loadingProgress.setVisibility(View.GONE);
            this.fragment.clearInputButton.setVisibility(View.GONE);
            this.fragment.refreshList();
            this.fragment.showSearchMask();
            this.fragment.controller.clearSearch();
        } else {
            if (charSequence.length() > 0) {
                String text = charSequence.toString();
                // start is where the change starts. If the text from start onward fails
                // isValidFileName, it is cut off and the cursor is placed at start.
                String substring = text.substring(start);
                if (!EmoticonUtil.isValidFileName(substring)) {
                    // setText calls this watcher again with the shortened text before this call
                    // returns.
                    this.fragment.searchEdit.setText(text.substring(0, start));
                    this.fragment.searchEdit.setSelection(start);
                    return;
                }
                // Enter key pressed: strip the newline and search with at least two characters
                if (substring.equals("\n")) {
                    this.fragment.searchEdit.setText(text.substring(0, start));
                    this.fragment.searchEdit.setSelection(start);
                    // For example "ab\n" with start 2 leaves "ab", length 2, which starts a
                    // search; "a\n" leaves length 1 and does not.
                    if (text.substring(0, start).length() >= 2) {
                        // While the app is locked the newline is still removed, but no search
                        // starts.
                        if (ECloudApp.getInstance().locked) {
                            return;
                        }
                        // INVISIBLE keeps the clear button's space while progress is VISIBLE.
                        this.fragment.clearInputButton.setVisibility(View.INVISIBLE);
                        this.fragment.loadingProgress.setVisibility(View.VISIBLE);
                        ((InputMethodManager) this.fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.searchEdit.getWindowToken(), 0);
                        // The query is trimmed, so leading and trailing spaces are not sent.
                        this.fragment.controller.search(text.substring(0, start).trim());
                    }
                }
                // This reads the edit text after any setText above, so one remaining character
                // resets the UI as blank text does, but leaves the clear button visible.
                if (this.fragment.searchEdit.getText().length() == 1) {
                    this.fragment.searchButton.setEnabled(false);
                    this.fragment.searchButton.setTextColor(this.fragment.getResources().getColor(R.color.search_gray));
                    this.fragment.loadingProgress.setVisibility(View.GONE);
                    this.fragment.clearInputButton.setVisibility(View.VISIBLE);
                    this.fragment.refreshList();
                    this.fragment.showSearchMask();
                    this.fragment.controller.clearSearch();
                    return;
                }
            }
            // charSequence still holds the text from before any setText above; two or more
            // characters hide the mask and show the search button in its active color.
            if (charSequence.length() > 1) {
                this.fragment.searchMask.setVisibility(View.GONE);
                this.fragment.searchButton.setEnabled(true);
                this.fragment.searchButton.setTextColor(this.fragment.getResources().getColor(R.color.search));
                return;
            }
            if (charSequence.length() == 0) {
                this.fragment.clearInputButton.setVisibility(View.GONE);
                this.fragment.refreshList();
                this.fragment.showSearchMask();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
