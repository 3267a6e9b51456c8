/*
 * Handles the end of a VoicePlayer track: notifies the player's listener, then runs
 * CtxStorageUtils.processFileCipher in encrypt mode from the played file to the same path plus
 * "tmp", deletes the played file and clears the playing flag.
 */
package com.cyroza.ecloud.utils;

import android.media.MediaPlayer;

import java.io.File;

import javax.crypto.Cipher;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayer owner;

	CompletionListener(VoicePlayer owner) {
		this.owner = owner;
	}

	public void onCompletion(MediaPlayer mp) {
		owner.listener.onCompleted(owner.currentFile);
		String cipherFilePath=owner.currentFile.getFileName();
		CtxStorageUtils.processFileCipher(Cipher.ENCRYPT_MODE, cipherFilePath, cipherFilePath+"tmp", "zjc"); 
		new File(cipherFilePath).delete();
		owner.playing = false;
	}
}
