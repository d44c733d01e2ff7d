// Stand-in for the NetEase IM SDK (com.netease.nimlib:basesdk), which no registry serves.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
