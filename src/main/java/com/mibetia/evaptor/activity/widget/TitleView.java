/*
 * A title bar that inflates a title layout into itself and offers setters for its back button,
 * centre title, left title and menu. By default the back button finishes the stored context, which
 * must therefore be an Activity. setBackClickListner replaces that behaviour or, given null, makes
 * the button unclickable.
 */
package com.mibetia.evaptor.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.evaptor.R;

public class TitleView extends RelativeLayout
{
	private ImageView back;
	private TextView menu, titleName, leftTitleName;
	private Context context;
	
	public TitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// Only this constructor, the one used when inflating from XML, inflates the layout and
		// finds the child views; the other constructors store the context and leave those fields
		// null.
		LayoutInflater.from(context).inflate(R.layout.title, this, true);
		back = (ImageView) findViewById(R.id.title_back);
		titleName = (TextView)findViewById(R.id.title_name);
		leftTitleName = (TextView)findViewById(R.id.left_title);
		menu = (TextView)findViewById(R.id.title_menu);
		back.setOnClickListener(onClickBack);
	}

	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it on the back button.
	 */
	private OnClickListener onClickBack = new OnClickListener() {
		public void onClick(View view) {
			((Activity) context).finish();
		}
	};
	
	public TitleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public TitleView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public TextView getTitleName()
	{
		return titleName;
	}
	
	public void setLeftTitle(String titleName)
	{
		leftTitleName.setText(titleName);
	}
	
	public void setMenuText(String menu)
	{
		this.menu.setText(menu);
	}
	
	public void setMenuText(int menu)
	{
		// Takes a string resource id and resolves it through the stored context.
		this.menu.setText(context.getResources().getString(menu));
	}
	
	public void setMenuImage(int resId)
	{
		// Places the image to the left of the menu text; the zeros mean no drawable on the other
		// sides.
		menu.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
	
	public void setTitleName(String name)
	{
		titleName.setText(name);
	}
	
	public void setTitleName(int name)
	{
		titleName.setText(context.getResources().getString(name));
	}
	
	
	public void setBackVisibility(int visibility)
	{
		back.setVisibility(visibility);
	}

	public void setBackButton(int resId)
	{
		back.setImageResource(resId);
	}

	public void removeBackButon(){
		// Only the image is cleared; the view keeps its visibility and its click listener.
		back.setImageBitmap(null);
	}
	public void setMenuBackground(int drawable)
	{
		menu.setBackgroundDrawable(getResources().getDrawable(drawable));
	}

	public void setMenuVisibility(int visibility)
	{
		menu.setVisibility(visibility);
	}
	
	public void setMenuClickListner(OnClickListener onClickListener)
	{
		menu.setOnClickListener(onClickListener);
	}

	public void setBackClickListner(OnClickListener onClickListener){
		this.onClickBack = onClickListener;
		// the back button keeps the listener it was given at construction unless re-registered
		if (this.back != null) {
			this.back.setOnClickListener(onClickListener);
		}
		// setOnClickListener marks the view clickable even when given null, so clickability is
		// switched off after that call.
		if(onClickListener==null && this.back != null){
			this.back.setClickable(false);
		}
	}
}
