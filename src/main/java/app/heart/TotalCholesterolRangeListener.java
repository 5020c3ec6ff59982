/*
 * When cholesterol1Edit on the owning EstimateFragment loses focus, non-empty text that
 * owner.isInRange rejects for bounds "80" and "400" shows an error dialog naming that range and
 * clears the field; empty text is skipped.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

public class TotalCholesterolRangeListener implements View.OnFocusChangeListener {
	
	public final EstimateFragment owner;
	
	public TotalCholesterolRangeListener(EstimateFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			String s = owner.cholesterol1Edit.getText().toString();
			if(TextUtils.isEmpty(s)){
				
			}else {
				if(!owner.isInRange("80", "400", s)){
					owner.showErrorDialog("请您输入80-400的总胆固醇！");
					owner.cholesterol1Edit.setText("");
				}
			}
		}
	}

}
