/*
 * A DataHolder subclass that hands its data object and type code to the base constructor and
 * leaves view creation and binding with no behaviour.
 */
package com.quavilio.test.waterfall;

import android.content.Context;

import com.quavilio.ui.adapterview.DataHolder;
import com.quavilio.ui.adapterview.GenericViewHolder;

public class FootDataHolder extends DataHolder {
	
	public FootDataHolder(Object data, int type) {
        super(data, type);
    }
    
	@Override
	public GenericViewHolder onCreateView(Context context) {
		return null;
	}

	@Override
	public void onBindView(Context context, GenericViewHolder holder, int position, Object data) {
		
	}

}
