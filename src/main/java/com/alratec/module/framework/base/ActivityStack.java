/*
 * Keeps a process-wide registry of Activities keyed by caller-chosen tags, ordered by insertion
 * and reached through the lazily created singleton from getInstance. The most recently inserted
 * entry is treated as the top of the stack. getTopActivity, finishToCount and finishTopActivities
 * therefore walk a copied entry list backwards from its end. Every finishing method goes through
 * finishSafely, and the bulk methods also drop the finished entries from the map.
 */
package com.alratec.module.framework.base;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Activity堆栈
 */
public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Insertion order is the stack order. Putting an existing tag again replaces its Activity but
     * keeps its original position, because a LinkedHashMap built with this constructor orders by
     * insertion, not by access.
     */
    private LinkedHashMap<String, Activity> activities = null;
    private ActivityStack() {
        activities = new LinkedHashMap<String, Activity>();
    }
    /**
     * Returns the field itself, so any change a caller makes acts on the stack directly.
     */
    public LinkedHashMap<String, Activity> getActivities() {
        return activities;
    }
    /**
     * Synchronized so that two threads calling this at the same time cannot each create a separate
     * stack.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
    /**
     * 压栈Activity
     * @param activityTag  标记指标
     * @param activity  activity
     */
    public void addActivity(String activityTag, Activity activity) {
        if (activities != null) {
            activities.put(activityTag, activity);
        }
    }
    /**
     * 通过标记获取对应的Activity
     * @param activityTag  标记指标
     * @return   对应的Activity
     */
    public Activity getActivity(String activityTag) {
        return activities.get(activityTag);
    }
    /**
     * 返回最顶层的Activity
     * @return   返回Activity
     */
    public Activity getTopActivity() {

        // Copies the entries so a ListIterator can start past the last element. The loop returns
        // on its first step, so the result is the last inserted Activity, or null when the map is
        // empty.
        LinkedHashMap<String, Activity> map = this.activities;
        List<Map.Entry<String, Activity>> entryList = new ArrayList<Map.Entry<String, Activity>>(map.entrySet());
        ListIterator<Map.Entry<String, Activity>> it = entryList.listIterator(entryList.size());

        while (it.hasPrevious()) {
            return it.previous().getValue();
        }
        return null;
    }
    /**
     * Activity栈是否为空
     * @return   是否为空的BOOL值
     */
    public boolean isEmpty() {

        return activities.isEmpty();
    }
    /**
     * 获取Activity栈的大小
     * @return  Activity栈的大小
     */
    public int size() {
        return activities.size();
    }
    /**
     * 是否包含指定标记的Activity
     * @param activityTag  标记指标
     * @return   是否包含
     */
    public boolean containsKey(String activityTag) {
        return activities.containsKey(activityTag);
    }

    public boolean hasTagContaining(String filterStr) {
        for (String key : activities.keySet()) {
            // Matches tags by substring and skips null tags; for example, the tag "MainActivity#1"
            // matches the filter "Main".
            if (key != null && key.contains(filterStr)) return true;
        }
        return false;
    }

    /**
     * 是否包含指定的Activity
     * @param activity  指定的activity对象
     * @return   是否包含
     */
    public boolean containsActivity(Activity activity) {
        return activities.containsValue(activity);
    }
    /**
     * finish掉所有的Activity
     */
    public void finishAll() {
        // finishSafely never changes the map, so walking the key set while finishing cannot hit a
        // concurrent modification. The map is emptied only after every Activity has been asked to
        // finish.
        for (String key : activities.keySet()) {
            finishSafely(activities.get(key));
        }
        activities.clear();
    }
    /**
     * 从最上层开始finish掉Activity，直到只剩count个
     *
     * @param count 保留的Activity个数
     */
    public void finishToCount(int count) {
        LinkedHashMap<String, Activity> map = this.activities;
        // The removals below take finished Activities out of both this copy and the map itself.
        List<Map.Entry<String, Activity>> entryList = new ArrayList<Map.Entry<String, Activity>>(map.entrySet());
        ListIterator<Map.Entry<String, Activity>> it = entryList.listIterator(entryList.size());

        int currentCount = activities.size();

        // Walks down from the top and finishes entries while more than count remain. With 5
        // entries and count 2, the top three go and the two oldest stay. A count at or above the
        // size finishes nothing, and a negative count finishes all.
        while (it.hasPrevious()) {
            Map.Entry<String, Activity> entry = it.previous();
            if (currentCount > count) {
                finishSafely(entry.getValue());
                it.remove();
                map.remove(entry.getKey());
                currentCount--;
            }
        }
    }

    /**
     * finish掉堆栈顶最上层的几个Activity
     *
     * @param some 要finish的Activity个数
     */
    public void finishTopActivities(int some) {
        LinkedHashMap<String, Activity> map = this.activities;
        List<Map.Entry<String, Activity>> entryList = new ArrayList<Map.Entry<String, Activity>>(map.entrySet());
        ListIterator<Map.Entry<String, Activity>> iterator = entryList.listIterator(entryList.size());
        int count = 0;
        // Finishes only the first some entries met from the top; later steps do nothing. A some of
        // 0 or less leaves the stack untouched, and a some above the size empties it.
        while (iterator.hasPrevious()) {
            Map.Entry<String, Activity> entry = iterator.previous();
            if (count < some) {
                finishSafely(entry.getValue());
                iterator.remove();
                map.remove(entry.getKey());
                count++;
            }
        }
    }

    /**
     * finish掉所有的Activity除了指定标记的Activity
     * @param activityTag  标记指标
     */
    public void finishAllExcept(String activityTag) {
        Set<String> itKeys = activities.keySet();
        // Saved before the map is cleared so it can be put back. If activityTag is absent this is
        // null, and the tag is re-added mapped to null.
        Activity myActivity = activities.get(activityTag);

        for (String key : itKeys) {
            if (key.equals(activityTag)) {
                continue;
            }
            finishSafely(activities.get(key));
        }
        activities.clear();
        activities.put(activityTag, myActivity);
    }

    /**
     * finish掉指定标记的Activity，并从栈中移除
     * @param activityTag  标记指标
     */
    public void removeAndFinish(String activityTag) {
        // Removing first means the logged size already excludes this tag. An unknown tag yields
        // null, which finishSafely ignores.
        Activity activity = activities.remove(activityTag);
        Log.i("activityMap", "size = " + activities.size());
        finishSafely(activity);
    }

    /**
     * Calls finish only on a live Activity: null and already finishing ones are skipped. On API 17
     * and later, where isDestroyed exists, destroyed ones are skipped too; older versions finish
     * without that check.
     */
    private final void finishSafely(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT > 16) {
                if (!activity.isDestroyed()) {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }
    }


}
