package com.mibetia.evaptor.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View that keeps the context it was made with for its subclasses.
 */
public class BaseView extends View {
	protected Context context;

	public BaseView(Context context) {
		super(context);
		this.context = context;
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
}
