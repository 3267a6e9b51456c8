package com.cyroza.ecloud.component;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input. Pasting a copied chat image or voice message (clip label "copy-image" or
 * "copy-audio", or the "ecloud-copy-image:"/"ecloud-copy-audio:" text prefixes) hands its
 * "path" or "path;seconds" to the listener instead of inserting text.
 */
public class ChatInputEditText extends EditText {

	public interface OnPasteContentListener {
		void onPasteImage(String path);

		void onPasteAudio(String info);
	}

	private static final String IMAGE_PREFIX = "ecloud-copy-image:";
	private static final String AUDIO_PREFIX = "ecloud-copy-audio:";

	private OnPasteContentListener pasteListener;

	public ChatInputEditText(Context context) {
		super(context);
	}

	public ChatInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPasteImageSend(OnPasteContentListener listener) {
		this.pasteListener = listener;
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste && pasteListener != null) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
				String text = clip.getItemAt(0).getText().toString();
				ClipDescription description = clip.getDescription();
				CharSequence label = description == null ? null : description.getLabel();
				if ("copy-image".equals(label) || text.startsWith(IMAGE_PREFIX)) {
					pasteListener.onPasteImage(text.startsWith(IMAGE_PREFIX) ? text.substring(IMAGE_PREFIX.length()) : text);
					return true;
				}
				if ("copy-audio".equals(label) || text.startsWith(AUDIO_PREFIX)) {
					pasteListener.onPasteAudio(text.startsWith(AUDIO_PREFIX) ? text.substring(AUDIO_PREFIX.length()) : text);
					return true;
				}
			}
		}
		return super.onTextContextMenuItem(id);
	}
}
