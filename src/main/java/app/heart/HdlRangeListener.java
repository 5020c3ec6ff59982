/*
 * When cholesterol3Edit on the owning EstimateFragment loses focus, non-empty text that
 * owner.isInRange rejects for bounds "20" and "130" shows an error dialog naming that range and
 * clears the field; empty text is skipped.
 */
package app.heart;

import android.text.TextUtils;
import android.view.View;

public class HdlRangeListener implements View.OnFocusChangeListener {
	
	public final EstimateFragment owner;
	
	public HdlRangeListener(EstimateFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			String s = owner.cholesterol3Edit.getText().toString();
			if(TextUtils.isEmpty(s)){
				
			}else {
				if(!owner.isInRange("20", "130", s)){
					owner.showErrorDialog("请您输入20-130的高密度脂蛋白胆固醇！");
					owner.cholesterol3Edit.setText("");
				}
			}
		}
	}

}
