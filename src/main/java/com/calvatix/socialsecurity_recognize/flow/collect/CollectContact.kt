/*
 * Defines the MVP contract for the collect step. The view supplies the comparison image path, auth
 * category, agent member, score and relatives flag, and is given a business id when the upload
 * completes. The presenter exposes a single upload call.
 */
package com.calvatix.socialsecurity_recognize.flow.collect

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.module_common.bean.AgentMember

object CollectContact {

    interface View : BaseMvpView {

        fun getCompareImagePath(): String?

        fun getAuthCategory() : String?

        fun getAgentMember(): AgentMember?

        fun uploadCollectImageComplete(bizId: String)

        fun getAuthScore(): Float?

        fun getIsRelatives() : Boolean?

    }

    interface Presenter : BaseMvpPresenter<View> {

        /**
         * Both flags default to false, so a caller that passes only authImageUrl gets the
         * non-universal, non-relative case.
         */
        fun uploadCollectData(
            authImageUrl: String?,
            isUniversal: Boolean = false,
            isRelative: Boolean = false
        )

    }

}
