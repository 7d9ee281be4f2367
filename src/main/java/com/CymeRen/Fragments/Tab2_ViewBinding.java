/*
 * Butter Knife binding for Tab2. The constructor fills recyclerView from the recycler_view view
 * and fails if that view is missing or has the wrong type. unbind clears the field. A second
 * unbind throws IllegalStateException because the target was already nulled.
 */
package com.CymeRen.Fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.CymeRen.R;

public class Tab2_ViewBinding implements Unbinder {
  private Tab2 target;

  public Tab2_ViewBinding(Tab2 target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Tab2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
