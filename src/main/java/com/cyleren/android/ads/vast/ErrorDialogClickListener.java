/*
 * Forwards a button click on the video error dialog to the owner's video view: if that view has a
 * completion listener, it is called with the view's media player, so the click ends playback as a
 * completion would.
 */
package com.cyleren.android.ads.vast;

import android.content.DialogInterface;

final class ErrorDialogClickListener
implements DialogInterface.OnClickListener {
	private VideoErrorListener owner;

	ErrorDialogClickListener(VideoErrorListener errorListener) {
		this.owner = errorListener;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		if (this.owner.videoView.completionListener != null) {
			this.owner.videoView.completionListener.onCompletion(this.owner.videoView.mediaPlayer);
		}
	}
}
