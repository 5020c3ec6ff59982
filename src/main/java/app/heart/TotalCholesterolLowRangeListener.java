/*
 * When cholesterol2Edit on the owning EstimateFragment loses focus, non-empty text that
 * owner.isInRange rejects for bounds "2" and "11" shows an error dialog naming that range and
 * clears the field; empty text is skipped.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

public class TotalCholesterolLowRangeListener implements View.OnFocusChangeListener {
	
	public final EstimateFragment owner;
	
	public TotalCholesterolLowRangeListener(EstimateFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			String s = owner.cholesterol2Edit.getText().toString();
			if(TextUtils.isEmpty(s)){
				
			}else {
				if(!owner.isInRange("2", "11", s)){
					owner.showErrorDialog("请您输入2-11的总胆固醇！");
					owner.cholesterol2Edit.setText("");
				}
			}
		}
	}

}
