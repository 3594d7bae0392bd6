/*
 * Shows a font's name drawn in that font and reports taps to one listener, passing the typeface,
 * name and id. The four-argument constructor first calls the one-argument one, which sets padding,
 * white text and size 16, then stores the font and sets up the click handler.
 */
package alnenia.app.notebook;

import alnenia.app.view.ToastView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 字体View
 */
public class TypefaceView extends TextView{
	String name;
	OnTypefaceClickListener onTypefaceClickListener;
	Context context;
	Typeface tf;
	int id;

	public TypefaceView(final Context context, Typeface tf, final String name, int id) {
		this(context);
		this.tf = tf;
		setName(name);
		this.id = id;
		setTypeface(tf);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onTypefaceClickListener != null){
					onTypefaceClickListener.onTypefaceClick(v, getTf(), getName(), getId());
					// This compares the constructor's name argument, not the current field, so a
					// later setName does not change when the hint toast appears; the toast shows
					// only when a listener is set.
					if("默认字体".equals(name))
						new ToastView(context).showToast("将您想要的字体ttf文件放到 "
							+ "设置中指定的目录下\n即可在该面板切换字体", Toast.LENGTH_LONG);
				}

			}
		});
	}

	public TypefaceView(Context context) {
		super(context);
		this.context = context;
		getInstance().setPadding(10, 5, 10, 5);
		getInstance().setTextColor(Color.WHITE);
		getInstance().setTextSize(16);
	}
	
	private TypefaceView getInstance(){
		return this;
	}
	
	/**
	 * Stores the id only in this class's field, so getId returns it while the id kept by View
	 * itself is left unchanged.
	 */
	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setOnTypefaceClickListener(OnTypefaceClickListener l){
		onTypefaceClickListener = l;
	}

	public OnTypefaceClickListener getOnTypefaceClickListener() {
		return onTypefaceClickListener;
	}

	public void setTf(Typeface tf) {
		this.tf = tf;
	}

	public Typeface getTf() {
		return tf;
	}

	public void setName(String name) {
		this.name = name;
		if(name != null){
			this.setText(name);
		}
	}

	public String getName() {
		return name;
	}

	public static interface OnTypefaceClickListener{
		public void onTypefaceClick(View v, Typeface tf, String name, int id);
	}
}
