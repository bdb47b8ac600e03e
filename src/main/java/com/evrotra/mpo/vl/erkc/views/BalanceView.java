/*
 * Shows an account balance, or a loader in its place while the value is being fetched. setBalance
 * formats the amount through Constants.manyFormat into R.string.balance2 and swaps the loader out
 * for the text. setTransparency fades the background, the text and the loader together.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;

public class BalanceView extends RelativeLayout {

	private AppCompatTextView balanceText;
	private PreLoader balanceLoader;

	public BalanceView(Context context) {
		super(context);
		init();
	}

	public BalanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		inflate(getContext(), R.layout.view_balance, this);

		balanceText = findViewById(R.id.balanceText);
		balanceLoader = findViewById(R.id.balanceLoader);

		RelativeLayout root = findViewById(R.id.root);
		// As in AddressView, view_balance must give root a LayoutTransition, or
		// getLayoutTransition returns null here.
		root.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
	}

	public void showContentLoading() {
		balanceLoader.show();
		balanceText.setVisibility(GONE);
	}

	public void hideContentLoading() {
		balanceLoader.hide();
		balanceText.setVisibility(VISIBLE);
	}

	public void setBalance(double sumToPay) {
		hideContentLoading();
		balanceText.setText(getContext().getString(R.string.balance2,
				Constants.manyFormat(sumToPay)));
	}

	public void setTransparency(int currentValue) {
		// currentValue 0..50 maps to background and text alpha 0..220 and to loader alpha 0..1.
		// For example, 25 gives alpha=110 and loaderAlpha=0.5.
		float loaderAlpha = ((float)currentValue) / 50f;
		int alpha = (int) ( ((float)currentValue / 50f) * 220 );
		// getChildAt(0) is the top view of the inflated layout. Any exception, such as a null
		// background, is printed, and the alpha changes after the failing line are skipped.
		try {
			getChildAt(0).getBackground().setAlpha( alpha );
			balanceText.setTextColor(balanceText.getTextColors().withAlpha( alpha ));
			balanceLoader.setAlpha( loaderAlpha );
		}catch (Exception e){e.printStackTrace();}
	}
}
