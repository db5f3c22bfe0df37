/*
 * Finds the activity windows the app still has open by reading the window manager's internal view
 * list through reflection. The constructor looks up the global instance and its mViews field once.
 * getActivityViews keeps the root views whose context is an Activity, getActivities drops those
 * whose activity is finishing, and getTopActivity picks the last one left. If the reflective
 * lookup fails, viewsField stays null, and getActivityViews, getActivities and getTopActivity then
 * yield an empty list or null.
 */
package com.calneza.crash;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker {
  private static ActivityTracker instance;
  private Object windowManagerGlobal;
  private Field viewsField;

  /**
   * Any failure here is swallowed and leaves viewsField null, which getActivityViews checks before
   * it touches the field.
   */
  private ActivityTracker() {
    try {
      Class gContainer = Class.forName("android.view.WindowManagerGlobal");
      Method method = gContainer.getDeclaredMethod("getInstance");
      method.setAccessible(true);
      windowManagerGlobal = method.invoke((Object) null);
      viewsField = gContainer.getDeclaredField("mViews");
      viewsField.setAccessible(true);
    } catch (Exception e) {
    }
  }

  /**
   * The instance is created on the first call and reused after that.
   */
  public static ActivityTracker getInstance() {
    if (instance == null) {
      instance = new ActivityTracker();
    }
    return instance;
  }

  /**
   * 尽可能找出所有未finish()的Activity
   * 由于反射调用mViews是系统行为，可能会在某些特殊Android版本上调用失败
   * @return result
   */
  public List<View> getActivities() {
    List<View> views = getActivityViews();
    Iterator<View> itr = views.iterator();

    while (itr.hasNext()) {
      View activity = itr.next();
      // The cast holds because getActivityViews only keeps views whose context is an Activity.
      if (((Activity) activity.getContext()).isFinishing()) {
        itr.remove();
      }
    }
    return views;
  }

  @SuppressWarnings("unchecked")
  public List<View> getActivityViews() {
    if (viewsField == null) {
      return new ArrayList<>();
    }
    Object windowManager = getViews();
    List<View> activityList = new ArrayList<>();
    // The declared type of mViews decides the cast, either a View array or an ArrayList; any other
    // type gives an empty list.
    if (isArrayViews()) {
      View[] views = (View[]) windowManager;
      for (View view : views) {
        if (view.getContext() instanceof Activity) {
          activityList.add(view);
        }
      }
    } else if (isListViews()) {
      List<View> views = (List<View>) windowManager;
      for (View view : views) {
        if (view.getContext() instanceof Activity) {
          activityList.add(view);
        }
      }
    }
    return activityList;
  }

  // 通过原列表的最末尾Activity找出当前顶部的Activity
  public Activity getTopActivity() {
    List<View> activityList = getActivities();
    if (activityList != null && activityList.size() != 0) {
      // Scans from the end so that the activity of the most recently added root view is returned.
      for (int i = activityList.size() - 1; i >= 0; --i) {
        Context activityContext = activityList.get(i).getContext();
        if (activityContext instanceof Activity) {
          return (Activity) activityContext;
        }
      }

      return null;
    } else {
      return null;
    }
  }

  public Object getViews() {
    try {
      return viewsField.get(windowManagerGlobal);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      return null;
    }
  }

  public boolean isArrayViews() {
    return viewsField.getType() == View[].class;
  }

  public boolean isListViews() {
    return viewsField.getType() == ArrayList.class;
  }
}
