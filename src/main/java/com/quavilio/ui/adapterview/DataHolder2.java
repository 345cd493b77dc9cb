/*
 * Holds a data object and a type code for subclasses that build a View for a position or update a
 * recycled one. The one-argument constructor leaves the type at 0.
 */
package com.quavilio.ui.adapterview;

import android.content.Context;
import android.view.View;

public abstract class DataHolder2 {
  public abstract View onCreateView(Context context, int position, Object data);

  public abstract void onUpdateView(Context context, int position, View convertView, Object data);

  private Object mData = null;
  private int mType;

  public DataHolder2(Object data) {
    this.mData = data;
  }

  public DataHolder2(Object data, int type) {
    this.mData = data;
    this.mType = type;
  }

  public int getType() {
    return mType;
  }

  public Object getData() {
    return mData;
  }
}
