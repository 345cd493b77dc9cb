/*
 * Generic base that pairs a data item with a view-type code and the adapter holding it. Subclasses
 * create and bind the item's view.
 */
package com.quavilio.ui.adapterview;

import android.content.Context;

public abstract class DataHolder<T> {
  private T mData = null;
  private int mType;
  /**
   * Null until setAdapter is called.
   */
  private GenericAdapter mAdapter;

  public DataHolder(T data, int type) {
    this.mData = data;
    this.mType = type;
  }

  public void setAdapter(GenericAdapter adapter) {
    this.mAdapter = adapter;
  }

  public GenericAdapter getAdapter() {
    return mAdapter;
  }

  public abstract GenericViewHolder onCreateView(
      Context context);

  public abstract void onBindView(Context context,
                                  GenericViewHolder holder,
                                  int position,
                                  T data);

  public Object getData() {
    return mData;
  }

  public int getType() {
    return mType;
  }
}
