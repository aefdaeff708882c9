package com.britera.global;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Pieces of the screens that build their content in code instead of a layout file: the blue
 * title bar with a "&lt;" back text, and the body of a screen that shows a QR code.
 */
public final class CodeViews {

	private CodeViews() {
	}

	public static int dp(Context context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** A listener that finishes the activity, for the back text of a title bar. */
	public static View.OnClickListener finishOnClick(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * Adds the 48 dp blue title bar on top of root: a "&lt;" back text, which runs onBack when it
	 * is not null, and the title. Returns the bar; the back text is its first child.
	 */
	public static LinearLayout addTitleBar(LinearLayout root, CharSequence titleText,
			View.OnClickListener onBack) {
		Context context = root.getContext();
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF238AF9);
		bar.setPadding(dp(context, 8), 0, dp(context, 8), 0);
		TextView back = new TextView(context);
		back.setText("<");
		back.setTextColor(Color.WHITE);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		back.setPadding(dp(context, 8), dp(context, 8), dp(context, 16), dp(context, 8));
		if (onBack != null) {
			back.setOnClickListener(onBack);
		}
		bar.addView(back);
		TextView title = new TextView(context);
		title.setText(titleText);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 48)));
		return bar;
	}

	/**
	 * Adds the centred body of a QR screen under root's title bar: the QR code of qrText (nothing
	 * when qrText is empty), as wide as the screen allows up to 280 dp, then the caption and a grey
	 * hint. Returns the body, for views that follow.
	 */
	public static LinearLayout addQRBody(BaseActivity activity, LinearLayout root, String qrText,
			CharSequence caption, CharSequence hintText) {
		LinearLayout body = new LinearLayout(activity);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setGravity(Gravity.CENTER_HORIZONTAL);
		body.setPadding(dp(activity, 16), dp(activity, 32), dp(activity, 16), dp(activity, 16));
		root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		int size = Math.min(activity.getScreenWidth() - dp(activity, 64), dp(activity, 280));
		if (size <= 0) {
			size = dp(activity, 240);
		}
		ImageView qrView = new ImageView(activity);
		Bitmap qr = TextUtils.isEmpty(qrText) ? null : createQRCode(qrText, size);
		if (qr != null) {
			qrView.setImageBitmap(qr);
		}
		body.addView(qrView, new LinearLayout.LayoutParams(size, size));

		TextView captionView = new TextView(activity);
		captionView.setGravity(Gravity.CENTER);
		captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		captionView.setTextColor(0xFF333333);
		captionView.setPadding(0, dp(activity, 16), 0, dp(activity, 8));
		captionView.setText(caption);
		body.addView(captionView);

		TextView hint = new TextView(activity);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(0xFF999999);
		hint.setText(hintText);
		body.addView(hint);
		return body;
	}

	/**
	 * A black-on-white QR code of the text, size pixels square, or null when the text cannot be
	 * encoded.
	 */
	public static Bitmap createQRCode(String content, int size) {
		if (content == null || content.length() == 0 || size <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
