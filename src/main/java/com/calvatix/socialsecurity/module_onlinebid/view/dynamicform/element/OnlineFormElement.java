package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.element;

import android.view.View;

import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean;
import com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.PrepareFormListener;

/**
 * @Description 所有元素需要继承的类 Scheme
 */

public interface OnlineFormElement {
    /**
     * 获取表单元素的输入的内容
     *
     * @return string
     */
    String gainElementValue();

    /**
     * 为元素填充值
     *
     * @param elementValue elementValue
     */
    void putValueToElement(String elementValue);

    /**
     * 获取表单元素的属性信息
     */
    AttributeInfoBean gainElementAttrInfo();

    /**
     * 为元素添加属性
     *
     * @param attrInfo
     */
    void putAttrToElement(AttributeInfoBean attrInfo);

    /**
     * 获取每个表单元素视图
     *
     * @return view
     */
    View gainElementView();

    /**
     * 检查自身合法
     *
     * @return inputvalid
     */
    boolean checkSelf();

    /**
     * 准备发送的数据 FormElement 转为 Form 数据
     *
     * @param formListener formListener
     */
    void prepareSubmitData(PrepareFormListener formListener);

    /**
     * 监听Form 表单元素 FormElement中某一个Element的值改变了
     *
     * @param onValueChangeListener onValueChangeListener
     */
    void setOnElementValueChangeListener(OnElementValueChangeListener onValueChangeListener);

}
