package com.miletor.medilio.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nineoldandroids.animation.Animator;

/**
 * Fades attachment rows in as they first appear in the list.
 */
class AttachmentAnimationAdapter extends AnimationAdapter {

	final AttachmentActivity activity;

	/**
	 * Rows and counts come from the wrapped adapter. This class adds only the appearance
	 * animation.
	 */
	AttachmentAnimationAdapter(AttachmentActivity activity, BaseAdapter adapter) {
		super(adapter);
		this.activity = activity;
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// AnimationAdapter adds the fade-in itself; nothing else moves.
		return new Animator[0];
	}
}
