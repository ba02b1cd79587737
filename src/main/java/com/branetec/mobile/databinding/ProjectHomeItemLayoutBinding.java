package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.o0;
import androidx.annotation.q0;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.c;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

/**
 * Base binding for project_home_item_layout. It holds the three item views and the project
 * variable.
 */
public abstract class ProjectHomeItemLayoutBinding extends ViewDataBinding {
  @o0
  public final ImageView homeProjectImage;

  @o0
  public final TextView homeProjectModifiedDataTextView;

  @o0
  public final TextView homeProjectName;

  @c
  protected Project mProject;

  protected ProjectHomeItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView homeProjectImage, TextView homeProjectModifiedDataTextView,
      TextView homeProjectName) {
    // The views are assigned once here and are final afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.homeProjectImage = homeProjectImage;
    this.homeProjectModifiedDataTextView = homeProjectModifiedDataTextView;
    this.homeProjectName = homeProjectName;
  }

  public abstract void setProject(@q0 Project project);

  @q0
  public Project getProject() {
    // Null until setProject is called.
    return mProject;
  }

  @o0
  public static ProjectHomeItemLayoutBinding inflate(@o0 LayoutInflater inflater) {
    // Overloads that take no component delegate with androidx.databinding.m.i() as the component.
    return inflate(inflater, androidx.databinding.m.i());
  }

  @o0
  public static ProjectHomeItemLayoutBinding inflate(@o0 LayoutInflater inflater,
      @q0 ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.m.i());
  }

  @Deprecated
  @o0
  public static ProjectHomeItemLayoutBinding inflate(@o0 LayoutInflater inflater,
      @q0 ViewGroup root, boolean attachToRoot, @q0 Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.project_home_item_layout, root, attachToRoot, component);
  }

  @Deprecated
  @o0
  public static ProjectHomeItemLayoutBinding inflate(@o0 LayoutInflater inflater,
      @q0 Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.inflateInternal(inflater, R.layout.project_home_item_layout, null, false, component);
  }

  public static ProjectHomeItemLayoutBinding bind(@o0 View view) {
    return bind(view, androidx.databinding.m.i());
  }

  @Deprecated
  public static ProjectHomeItemLayoutBinding bind(@o0 View view, @q0 Object component) {
    // The view is expected to be the root of an inflated project_home_item_layout.
    return (ProjectHomeItemLayoutBinding)ViewDataBinding.bind(component, view, R.layout.project_home_item_layout);
  }
}
