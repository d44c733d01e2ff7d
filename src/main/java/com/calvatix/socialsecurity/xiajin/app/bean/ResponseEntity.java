package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The app's API envelope (data, message, accessory, resultCode): the same JSON as module_common's
 * ResponseEntity, whose fields and accessors it takes over.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseEntity<T> extends com.calvatix.socialsecurity.module_common.bean.ResponseEntity<T> {
}
