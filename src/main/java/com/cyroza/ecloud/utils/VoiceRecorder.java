/*
 * Records mono microphone audio as AMR-NB at 8 kHz to one output path, capped at 60 seconds. start
 * builds a new MediaRecorder on every call, and stop releases it.
 */
package com.cyroza.ecloud.utils;

import android.media.MediaRecorder;

import java.io.IOException;

public class VoiceRecorder {

	private MediaRecorder recorder;
	private String outputPath;

	public VoiceRecorder(String outputPath) {
		this.outputPath = outputPath;
	}

	public void start() {
		recorder = new MediaRecorder();
		// 设置输入音频通道，单通道
		recorder.setAudioChannels(1);
		// 设置采样频率，8KHZ
		recorder.setAudioSamplingRate(8000);
		// 设置编码下的比特率
		recorder.setAudioEncodingBitRate(7400);
		// 设置音频/视频录制的来源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置输出格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置音频编码
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setMaxDuration(60000); // 60s
		recorder.setOutputFile(outputPath);
		// If prepare or start fails, the recorder is released and nulled, so a later stop does
		// nothing.
		try {
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * MediaRecorder.stop throws a RuntimeException when no valid audio was captured; that is
	 * caught here, and the recorder is still released in finally.
	 */
	public void stop() {
		try {
			if (recorder != null) {
				recorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}
}
