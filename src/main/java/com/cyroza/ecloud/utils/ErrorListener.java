/*
 * Handles a VoicePlayer error: releases the shared MediaPlayer, reports onPlayFailed, then does
 * the same encrypt-and-delete cleanup as CompletionListener. Returning false makes MediaPlayer
 * call the completion listener as well.
 */
package com.cyroza.ecloud.utils;

import android.media.MediaPlayer;

import java.io.File;

import javax.crypto.Cipher;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final VoicePlayer owner;

	ErrorListener(VoicePlayer owner) {
		this.owner = owner;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		owner.player.release();
		owner.listener.onPlayFailed(owner.currentFile);
		String cipherFilePath=owner.currentFile.getFileName();
		CtxStorageUtils.processFileCipher(Cipher.ENCRYPT_MODE, cipherFilePath, cipherFilePath+"tmp", "zjc");		
		new File(cipherFilePath).delete();
		owner.playing = false;
		return false;
	}
}
