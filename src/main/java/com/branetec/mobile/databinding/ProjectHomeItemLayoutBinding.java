/*
 * Abstract base binding for a project list item that holds the image, modified-date text and name
 * views. It keeps the bound Project in mProject for a subclass to fill through setProject. Its
 * static factories inflate or bind R.layout.project_home_item_layout through ViewDataBinding,
 * using the default component when none is given.
 */
package com.branetec.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.datamodel.project.Project;

public abstract class ProjectHomeItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView homeProjectImage;

  @NonNull
  public final TextView homeProjectModifiedDataTextView;

  @NonNull
  public final TextView homeProjectName;

  @Bindable
  protected Project mProject;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the three views are stored as passed, so a
   * subclass must pass them in this parameter order.
   */
  protected ProjectHomeItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView homeProjectImage, TextView homeProjectModifiedDataTextView,
      TextView homeProjectName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeProjectImage = homeProjectImage;
    this.homeProjectModifiedDataTextView = homeProjectModifiedDataTextView;
    this.homeProjectName = homeProjectName;
  }

  /**
   * In ProjectHomeItemLayoutBindingImpl this stores the project and schedules a rebind; getProject
   * only returns what was last stored.
   */
  public abstract void setProject(@Nullable Project project);

  @Nullable
  public Project getProject() {
    return mProject;
  }

  @NonNull
  public static ProjectHomeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Overloads that take no component delegate with androidx.databinding.DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProjectHomeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProjectHomeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root when attachToRoot is true; otherwise root only supplies layout parameters
    // and the view stays detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.project_home_item_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProjectHomeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is returned unattached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.project_home_item_layout, null, false, component);
  }

  public static ProjectHomeItemLayoutBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectHomeItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast relies on the view being the root of a
    // project_home_item_layout.
    return (ProjectHomeItemLayoutBinding)ViewDataBinding.bind(component, view, R.layout.project_home_item_layout);
  }
}
