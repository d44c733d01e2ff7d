/*
 * Builds a form at run time: the constructor inflates a base layout and keeps its inner container,
 * and each added element puts its view into that container while the element is kept in a list.
 * The list and the container's children stay in step, so an element's list index is also its child
 * index. Removal and replacement rely on this, so elements should be added and removed only
 * through these methods.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calvatix.socialsecurity.module_onlinebid.R;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element.OnlineFormElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnlineFormGenerator {
    /**
     * 游离Context
     */
    private WeakReference<Context> mContext;
    /**
     * 表单容器
     */
    private LinearLayout formContainer = null;
    /**
     * 添加的元素集合(用保留删除元素时使用)
     */
    private List<OnlineFormElement> formElements = new ArrayList<>();
    /**
     * 基础表单控件
     */
    private View formView;

    /**
     * 动态表单构造器
     *
     * @param context
     */
    public OnlineFormGenerator(Context context) {
        if (mContext == null || mContext.get() == null || !mContext.get().equals(context)) {
            mContext = new WeakReference<>(context);
            // Inflated with no parent, so the form is attached nowhere until the caller places the
            // view from getFormView or addElement.
            formView = LayoutInflater.from(mContext.get()).inflate(R.layout.online_base_from, null);
            formContainer = formView.findViewById(R.id.online_form_container);
        }
    }

    /**
     * 向表单中添加元素
     *
     * @param formElement 表单元素
     */
    public View addElement(OnlineFormElement formElement) {
        if (null == formContainer) {
            throw new NullPointerException("you must create view before you put element");
        }
        if (formElement == null) {
            throw new NullPointerException("formElement must not be null");
        }
        // 保留元素到集合中
        this.formElements.add(formElement);
        formContainer.addView(formElement.gainElementView());
        return formView;
    }

    /**
     * 删除表单的某个位置的元素
     *
     * @param removePosition 删除的位置
     */
    public View removeElement(int removePosition) {
        if (null == formContainer) {
            throw new NullPointerException("you must create view before you remove element");
        }
        // Only negative positions are rejected here; a position at or past the list size fails in
        // the list lookup below with IndexOutOfBoundsException.
        if (removePosition < 0) {
            throw new ArrayIndexOutOfBoundsException(removePosition);
        }
        // The view is removed before the list entry so the lookup still finds the element at this
        // index.
        formContainer.removeView(formElements.get(removePosition).gainElementView());
        formElements.remove(removePosition);
        return formView;
    }

    /**
     * 获取已经组合的完成的表单
     *
     * @return formView
     */
    public View getFormView() {
        return this.formView;
    }

    /**
     * 表单中指定位置的视图替换为别的视图 ,实现原理：删除指定的位置，并在该位置添加新的视图
     *
     * @param position          需要替换控件的位置
     * @param replaceForElement 替換的元素
     */
    public void replaceViewByPosition(int position, OnlineFormElement replaceForElement) {
        // 删除指定的元素
        removeElement(position);
        // 添加新的元素
        formElements.add(position, replaceForElement);
        // Example: with elements a, b, c and position 1, removal leaves a, c, the insert gives a,
        // d, c, and d's view goes in as child 1 to match.
        formContainer.addView(formElements.get(position).gainElementView(), position);
    }

    /**
     * 通过具体的已经存在的想替换的元素来替换指定的元素
     *
     * @param originElement  原来元素
     * @param replaceElement 替换元素
     */
    public void replaceView(OnlineFormElement originElement, OnlineFormElement replaceElement) {
        // indexOf compares with equals and takes the first match, so with duplicates only the
        // earliest is replaced; an absent element leaves the form unchanged.
        int position = formElements.indexOf(originElement);
        // 不存在原来元素就不要替换
        if (position != -1) {
            replaceViewByPosition(position, replaceElement);
        }
    }

}
