/*
 * Binds three views of a QRCodeList screen (the toolbar, the member list and the no-record text)
 * by resource id into the target's fields, and clears them again on unbind. The one-argument
 * constructor searches the window's decor view, so the content view must already be set.
 */
package com.CymeRen.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.CymeRen.R;

public class QRCodeList_ViewBinding implements Unbinder {
  private QRCodeList target;

  public QRCodeList_ViewBinding(QRCodeList target) {
    this(target, target.getWindow().getDecorView());
  }

  public QRCodeList_ViewBinding(QRCodeList target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.memberList, "field 'memberList'", ListView.class);
    target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", TextView.class);
  }

  @Override
  public void unbind() {
    QRCodeList target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.memberList = null;
    target.noRecord = null;
  }
}
