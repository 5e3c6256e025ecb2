/*
 * Builds a dialog from one layout that holds a title, a message, an edit box, and confirm and
 * cancel buttons; a subject code picks whether the message or the edit box is visible. The setters
 * return the dialog, so calls can be chained before show(). The cancel button starts with a
 * listener that only dismisses, and a button listener set later replaces it rather than wrapping
 * it. ZteDialogOnclickListener dismisses first, then forwards to the confirm or cancel callback by
 * the clicked view's id.
 */
package com.mibetia.evaptor.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibetia.evaptor.R;

/**
 * 自定义的AlertDialog提示
 */
public class SocoolDialog extends Dialog {

	private TextView titleView, msgView;
	private EditText editText;
	public Button concelButton;
	public Button confirmButton;
	private View dialogView;

	/**
	 * Subject codes for the three-argument constructor. PROGRESS_SUBJECT, or any other value,
	 * leaves the message and edit box as the layout sets them.
	 */
	public static final int ALERT_SUBJECT = 0;// 是一个普通的提示框
	public static final int EDITABLE_SUBJECT = 1;// 一个是带有编辑文本框对话框
	public static final int PROGRESS_SUBJECT = 2;// 是一个圆形进度对话框

	public interface OnButtonClickListener {
		void OnConfirmButtonClick();

		void OnCancelButtonClick();
	}

	public class ZteDialogOnclickListener implements View.OnClickListener {

		OnButtonClickListener listener;

		public ZteDialogOnclickListener(OnButtonClickListener listener) {
			this.listener = listener;
		}

		/**
		 * Dismisses before dispatching, even when no listener is set. Only the confirm button's id
		 * reaches OnConfirmButtonClick; any other view, including the cancel button, calls
		 * OnCancelButtonClick.
		 */
		@Override
		public final void onClick(View v) {

			dismiss();
			if (null == listener) {
				return;
			} else {
				switch (v.getId()) {
				case R.id.alertdialog_btn_confirm:
					listener.OnConfirmButtonClick();
					break;
				default:
					listener.OnCancelButtonClick();
					break;
				}
			}
		}
	}

	public SocoolDialog(Context context) {
		this(context, R.style.zteDialogTheme, ALERT_SUBJECT);
	}

	public SocoolDialog(Context context, int theme, int subject) {
		// The subject is applied after the two-argument constructor has found the views, because
		// both initializers use msgView and editText.
		this(context, R.style.zteDialogTheme);
		switch (subject) {
		case EDITABLE_SUBJECT:
			initialEditableSubject();
			break;
		case ALERT_SUBJECT:
			initialAlertSubject();
			break;
		default:
			break;
		}

	}

	public SocoolDialog(Context context, int theme) {
		super(context, theme);
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.alertdialog_confirm_msg, null);
		setContentView(dialogView);
		// Views are looked up before the default cancel listener is installed, since that step
		// needs concelButton.
		initialComponents();
		initialCancelListener();
	}

	private void initialCancelListener() {
		// The callbacks are empty, so by default the cancel button only dismisses the dialog
		// through ZteDialogOnclickListener.
		OnButtonClickListener listener = new OnButtonClickListener() {
			@Override
			public void OnConfirmButtonClick() {
			}

			@Override
			public void OnCancelButtonClick() {
			}
		};
		final View.OnClickListener cancelButtonListener = new ZteDialogOnclickListener(
				listener);
		setCancelButtonListener(cancelButtonListener);
	}

	private void initialComponents() {
		titleView = (TextView) dialogView
				.findViewById(R.id.txt_confirmdialog_title);
		editText = (EditText) dialogView.findViewById(R.id.editgroupname);
		msgView = (TextView) dialogView.findViewById(R.id.txt_confirmmsg);
		confirmButton = (Button) dialogView
				.findViewById(R.id.alertdialog_btn_confirm);
		concelButton = (Button) dialogView
				.findViewById(R.id.alertdialog_btn_cancel);
	}

	/**
	 * 设置密码模式
	 * 
	 * @return
	 */
	public SocoolDialog setPassWordMode() {
		// The text class combined with the password variation makes the edit box mask what is
		// typed.
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return this;
	}

	/**
	 * 设置确认按钮的文字
	 * 
	 * @param text
	 * @return
	 */
	public SocoolDialog setConfirmButtonText(String text) {
		confirmButton.setText(text);
		return this;
	}

	/**
	 * 设置确认按钮的监听
	 * 
	 * @param listener
	 * @return
	 */
	public SocoolDialog setConfirmButtonListener(
			android.view.View.OnClickListener listener) {
		// The listener is set as given, so it must dismiss the dialog itself if that is wanted;
		// wrapping it in ZteDialogOnclickListener gives dismiss-then-callback.
		confirmButton.setOnClickListener(listener);
		return this;

	}

	/**
	 * 设置取消按钮文字 .
	 * 
	 * @param text
	 * @return
	 */
	public SocoolDialog setCancelButtonText(String text) {
		// Null or empty text hides the cancel button. A later call with text sets the label but
		// does not make the button visible again.
		if (TextUtils.isEmpty(text)) {
			concelButton.setVisibility(View.GONE);
		} else {
			concelButton.setText(text);
		}
		return this;
	}

	/**
	 * 设置取消按钮的监听
	 * 
	 * @param listener
	 * @return
	 */
	public SocoolDialog setCancelButtonListener(
			android.view.View.OnClickListener listener) {
		// Replaces the dismiss-only listener that the constructor installed.
		concelButton.setOnClickListener(listener);
		return this;

	}

	/**
	 * 初始化为提示框时的
	 */
	public void initialAlertSubject() {
		msgView.setVisibility(View.VISIBLE);
		editText.setVisibility(View.GONE);
		// Only the alert subject turns on closing by a touch outside the dialog.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化为编辑框时的
	 */
	public void initialEditableSubject() {
		msgView.setVisibility(View.GONE);
		editText.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题的文字，并返回一个SocoolDialog。
	 * 
	 * @param resouceId
	 * @return
	 */
	public SocoolDialog setTitleText(int resouceId) {
		titleView.setText(resouceId);
		return this;
	}

	/**
	 * 设置标题的文字，并返回一个SocoolDialog。
	 * 
	 * @param title
	 * @return
	 */
	public SocoolDialog setTitleText(String title) {
		titleView.setText(title);
		return this;
	}

	/**
	 * 设置提示的文字，并返回一个SocoolDialog。
	 * 
	 * @param resouceId
	 * @return
	 */
	public SocoolDialog setMsgText(int resouceId) {
		msgView.setText(resouceId);
		return this;
	}

	/**
	 * 设置提示的文字，并返回一个SocoolDialog。
	 * 
	 * @param message
	 * @return
	 */
	public SocoolDialog setMsgText(String message) {
		msgView.setText(message);
		return this;
	}

	/**
	 * 返回编辑框的中的内容.并将内容前后空格trim掉
	 * 
	 * @return
	 */
	public String getEditContent() {
		// Surrounding whitespace is trimmed, so "  abc " returns "abc" and a blank entry returns
		// an empty string.
		String content = editText.getText().toString().trim();
		return content;
	}

	/**
	 * 设置编辑框的内容.
	 * 
	 * @param content
	 * @return
	 */
	public SocoolDialog setEditContent(String content) {
		editText.setText(content);
		return this;
	}

	public SocoolDialog setEditContent(int resouceId) {
		editText.setText(resouceId);
		return this;
	}

	public SocoolDialog setEditHint(String text) {
		editText.setHint(text);
		return this;
	}

	public SocoolDialog setMsgViewVisibility(int visibility) {
		msgView.setVisibility(visibility);
		return this;
	}

	public SocoolDialog setEditTextVisibility(int visibility) {
		editText.setVisibility(visibility);
		return this;
	}

	/**
	 * 单独提供一个外部对确认按钮事件的调用接口
	 * 
	 * @param sureOnClickListener
	 */
	public void setSureOnClickListener(
			android.view.View.OnClickListener sureOnClickListener) {
		// Same effect as setConfirmButtonListener, but it does not return the dialog for chaining.
		confirmButton.setOnClickListener(sureOnClickListener);
	}
}
