/*
 * When cholesterol4Edit on the owning EstimateFragment loses focus, non-empty text that
 * owner.isInRange rejects for bounds "0.5" and "4" shows an error dialog naming that range and
 * clears the field; empty text is skipped.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

public class HdlLowRangeListener implements View.OnFocusChangeListener {
	
	public final EstimateFragment owner;
	
	public HdlLowRangeListener(EstimateFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			String s = owner.cholesterol4Edit.getText().toString();
			if(TextUtils.isEmpty(s)){
				
			}else {
				if(!owner.isInRange("0.5", "4", s)){
					owner.showErrorDialog("请您输入0.5-4的高密度脂蛋白胆固醇！");
					owner.cholesterol4Edit.setText("");
				}
			}
		}
	}

}
