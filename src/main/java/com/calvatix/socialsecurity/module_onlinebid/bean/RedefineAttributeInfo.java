/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

public class RedefineAttributeInfo {
}
