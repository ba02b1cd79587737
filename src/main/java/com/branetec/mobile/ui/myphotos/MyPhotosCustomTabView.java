/*
 * Image button that overlays a filled circle badge with centred text when its tab text is
 * non-empty; sizes come from the canvas, e.g. 120x96 gives centre (90, 32) and radius 16. The text
 * size is a sixth of the measured height, so 96 gives 16 and a baseline at 32 + 16/3, truncated to
 * 37.
 */
package com.branetec.mobile.ui.myphotos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.branetec.mobile.R;

public class MyPhotosCustomTabView extends ImageButton {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String tabText = null;

	public MyPhotosCustomTabView(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		super.draw(canvas);
		if (!TextUtils.isEmpty(tabText)) {

			paint.setColor(getResources().getColor(R.color.primary_app_color));

			int x = canvas.getWidth() * 3 / 4;
			int y = canvas.getHeight() / 3;
			int radius = canvas.getHeight() / 6;

			canvas.drawCircle(x, y, radius, paint);

			paint.setColor(getResources().getColor(R.color.my_photos_tab_background_color));
			//shift the baseline down so the text sits roughly centered in the circle
			int yPos = (int) (y + paint.getTextSize() / 3.0F);
			canvas.drawText(tabText, x, yPos, paint);
		}
	}

	public String getTabText() {
		return tabText;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		paint.setTextSize(getMeasuredHeight()/6);
	}
	public void setTabText(String tabText) {
		// Does not redraw; callers must invalidate afterwards, as the pager adapter does.
		this.tabText = tabText;
	}
}
