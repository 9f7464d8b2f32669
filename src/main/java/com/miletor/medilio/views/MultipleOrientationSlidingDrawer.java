package com.miletor.medilio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.miletor.medilio.R;

/**
 * A drawer that slides its content in from one edge (top, left, bottom or right) next to a
 * handle. The handle and the content are children named by the "handle" and "content"
 * attributes; "direction" gives the edge and "animateOnClick" whether a click on the handle
 * animates. Closed, only the handle shows at the edge; opened, the content lies between the edge
 * and the handle.
 */
public class MultipleOrientationSlidingDrawer extends ViewGroup {

	static final int MSG_ANIMATE = 1000;
	private static final int ANIMATION_FRAME_DURATION = 16;
	/**
	 * 250 ms in 16 ms frames makes about 16 frames per animation, whatever distance is left.
	 */
	private static final int ANIMATION_DURATION = 250;

	private final int handleId;
	private final int contentId;
	private final Orientation orientation;
	private final DrawerHandler handler = new DrawerHandler(this);

	boolean locked;
	boolean animateOnClick;

	private View handle;
	private View content;
	private boolean opened;
	// How far the content is out: 0 closed, 1 opened.
	private float openness;
	private boolean animating;
	private long animationStart;
	private float animationFrom;

	private Action onDrawerOpenListener;
	private Callback onDrawerCloseListener;

	public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleOrientationSlidingDrawer, defStyle, 0);
		// getResourceId yields 0 when the attribute is absent, which the checks below reject.
		handleId = a.getResourceId(R.styleable.MultipleOrientationSlidingDrawer_handle, 0);
		contentId = a.getResourceId(R.styleable.MultipleOrientationSlidingDrawer_content, 0);
		// Without a direction, the drawer slides in from the top.
		orientation = Orientation.fromValue(a.getInt(R.styleable.MultipleOrientationSlidingDrawer_direction, Orientation.TOP.value));
		animateOnClick = a.getBoolean(R.styleable.MultipleOrientationSlidingDrawer_animateOnClick, true);
		a.recycle();
		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
		}
		if (contentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		if (handle == null) {
			throw new IllegalArgumentException("The handle attribute must refer to an existing child.");
		}
		handle.setOnClickListener(new DrawerClickListener(this));
		content = findViewById(contentId);
		if (content == null) {
			throw new IllegalArgumentException("The content attribute must refer to an existing child.");
		}
		// The drawer starts closed with openness 0, so the content starts hidden.
		content.setVisibility(View.GONE);
	}

	private boolean isVertical() {
		return orientation == Orientation.TOP || orientation == Orientation.BOTTOM;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content gets the room the handle leaves.
		if (isVertical()) {
			// Math.max keeps the room from going negative when the handle is larger than the
			// drawer. Example: height 800 with a 60-high handle leaves at most 740 for the
			// content.
			int room = Math.max(0, height - handle.getMeasuredHeight());
			measureChild(content, widthMeasureSpec, MeasureSpec.makeMeasureSpec(room, MeasureSpec.AT_MOST));
		} else {
			int room = Math.max(0, width - handle.getMeasuredWidth());
			measureChild(content, MeasureSpec.makeMeasureSpec(room, MeasureSpec.AT_MOST), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutChildren();
	}

	/**
	 * Places the content and the handle for the current openness.
	 */
	private void layoutChildren() {
		int width = getWidth();
		int height = getHeight();
		int handleWidth = handle.getMeasuredWidth();
		int handleHeight = handle.getMeasuredHeight();
		int contentWidth = content.getMeasuredWidth();
		int contentHeight = content.getMeasuredHeight();
		// Example: content 200 high at openness 0.5 gives offset 100; from the top, the content
		// spans -100 to 100 and the handle sits just below it.
		int offset = Math.round(openness * (isVertical() ? contentHeight : contentWidth));
		switch (orientation) {
		case TOP:
			content.layout(0, offset - contentHeight, contentWidth, offset);
			handle.layout(0, offset, handleWidth, offset + handleHeight);
			break;
		case BOTTOM:
			content.layout(0, height - offset, contentWidth, height - offset + contentHeight);
			handle.layout(0, height - offset - handleHeight, handleWidth, height - offset);
			break;
		case LEFT:
			content.layout(offset - contentWidth, 0, offset, contentHeight);
			handle.layout(offset, 0, offset + handleWidth, handleHeight);
			break;
		case RIGHT:
			content.layout(width - offset, 0, width - offset + contentWidth, contentHeight);
			handle.layout(width - offset - handleWidth, 0, width - offset, handleHeight);
			break;
		}
		invalidate();
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Opens or closes the drawer at once.
	 */
	public void toggle() {
		if (opened) {
			close();
		} else {
			open();
		}
	}

	/**
	 * Opens or closes the drawer with an animation.
	 */
	public void animateToggle() {
		if (opened) {
			collapse();
		} else {
			startAnimation(true);
		}
	}

	/**
	 * Closes the drawer with an animation.
	 */
	public void collapse() {
		if (opened) {
			startAnimation(false);
		}
	}

	private void open() {
		if (!opened) {
			// Stops a running animation; a frame still queued sees animating false and returns.
			animating = false;
			setOpened(true);
			openness = 1f;
			requestLayout();
		}
	}

	public void close() {
		if (opened) {
			animating = false;
			setOpened(false);
			openness = 0f;
			content.setVisibility(View.GONE);
			requestLayout();
		}
	}

	private void setOpened(boolean value) {
		opened = value;
		if (opened) {
			content.setVisibility(View.VISIBLE);
			if (onDrawerOpenListener != null) {
				onDrawerOpenListener.perform();
			}
		} else {
			if (onDrawerCloseListener != null) {
				onDrawerCloseListener.execute();
			}
		}
	}

	private void startAnimation(boolean opening) {
		// opened switches to the target at once, so isOpened and the listeners see the new state
		// before the motion ends. When opening, the content is shown here.
		setOpened(opening);
		animating = true;
		// Starting from the current openness lets a reversed animation go back from where it
		// stands.
		animationFrom = openness;
		animationStart = SystemClock.uptimeMillis();
		// Dropping a pending frame keeps a single frame chain running.
		handler.removeMessages(MSG_ANIMATE);
		handler.sendMessage(handler.obtainMessage(MSG_ANIMATE));
	}

	/**
	 * One animation frame, run by the DrawerHandler; moves towards the current state and schedules
	 * the next frame until it is reached.
	 */
	void doAnimation() {
		if (!animating) {
			return;
		}
		float target = opened ? 1f : 0f;
		// Example: reversing from 0.6 towards 0, 125 ms in gives fraction 0.5 and openness 0.3.
		float fraction = (float) (SystemClock.uptimeMillis() - animationStart) / ANIMATION_DURATION;
		if (fraction >= 1f) {
			animating = false;
			openness = target;
			// Closing hides the content only once the motion ends, so it stays visible while
			// sliding out.
			if (!opened) {
				content.setVisibility(View.GONE);
			}
		} else {
			openness = animationFrom + (target - animationFrom) * fraction;
			handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIMATE),
					SystemClock.uptimeMillis() + ANIMATION_FRAME_DURATION);
		}
		layoutChildren();
	}

	public void setOnDrawerOpenListener(Action listener) {
		onDrawerOpenListener = listener;
	}

	public void setOnDrawerCloseListener(Callback listener) {
		onDrawerCloseListener = listener;
	}
}
