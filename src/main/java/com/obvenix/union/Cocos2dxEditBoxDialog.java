package com.obvenix.union;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

/**
 * 输入框：一行 EditText 放在游戏给的位置(px)和大小上，按键盘的完成键把文字发给 Unity 并关闭。
 * title, inputMode, inputFlag and returnType are taken as the caller gives them; the box is always
 * one plain line without a title bar, finished with Done.
 */
public class Cocos2dxEditBoxDialog extends Dialog {

	public Cocos2dxEditBoxDialog(Context context, String title, String content,
			int inputMode, int inputFlag, int returnType, int maxLength,
			int posx, int posy, int size, int width, int height) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final EditText edit = new EditText(context);
		edit.setSingleLine();
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The size is in raw pixels, like the position and size the game passes.
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// The filter also cuts the opening content down to maxLength; 0 or less means no limit.
		if (maxLength > 0) {
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		// Set after the filter, so a longer starting text is cut to maxLength.
		edit.setText(content);
		// Puts the caret after the existing text.
		edit.setSelection(edit.length());
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE) {
					// Returning false lets the editor handle any other action itself.
					return false;
				}
				// Always sent to the fixed Config object, even when AndroidCallbackUnity was
				// pointed at another object.
				UnityPlayer.UnitySendMessage(Config.GO_NAME_IN_U3D_TO_CALLBACK,
						"OnInputText", edit.getText().toString());
				dismiss();
				return true;
			}
		});
		setContentView(edit);

		// After setContentView, which sizes a floating window to its content.
		Window window = getWindow();
		// Transparent so that only the EditText shows at the given place.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Opens the soft keyboard as soon as the box shows.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager.LayoutParams lp = window.getAttributes();
		// With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner of the screen.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = posx;
		lp.y = posy;
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);
	}

	/** What showEditBox hands to the UI thread for a new box (inputMode, inputFlag, returnType go unused). */
	public static class EditBoxMessage {
		public final String content;
		/**
		 * Final fields are filled on the calling thread and only read on the UI thread.
		 */
		public final int maxLength, posx, posy, size, width, height;

		public EditBoxMessage(String content, int inputMode, int inputFlag,
				int returnType, int maxLength, int posx, int posy, int size,
				int width, int height) {
			this.content = content;
			this.maxLength = maxLength;
			this.posx = posx;
			this.posy = posy;
			this.size = size;
			this.width = width;
			this.height = height;
		}
	}
}
