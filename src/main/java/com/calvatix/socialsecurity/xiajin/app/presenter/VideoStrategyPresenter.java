/*
 * Sends four requests through VideoStrategyBiz and routes each response to the IVideoStrategyView
 * given at construction. Each public method wraps an anonymous HttpDataListenerNew in an
 * HttpObserverNew built with the view's context, then passes it to the matching biz call. The
 * listener's onSuccess or onError runs when that request completes. Three of the calls forward
 * data or error text to the view, while the auth upload only logs its outcome. The view and the
 * biz object are set once in the constructor and shared by every request.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.module_common.util.log.L;
import com.calvatix.socialsecurity.xiajin.app.bean.CourseAuthParamBean;
import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.bean.VideoStrategyRepBean;
import com.calvatix.socialsecurity.xiajin.app.biz.VideoStrategyBiz;
import com.calvatix.socialsecurity.xiajin.app.biz.impl.VideoStrategyBizImpl;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.CourseReadBean;
import com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean.VideoPlayAuthBean;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.HttpDataListenerNew;
import com.calvatix.socialsecurity.xiajin.app.network.HttpObserverNew;
import com.calvatix.socialsecurity.xiajin.app.view.IVideoStrategyView;

public class VideoStrategyPresenter {

  private IVideoStrategyView videoStrategyView;

  private VideoStrategyBiz videoStrategyBiz;

  /**
   * Creates its own VideoStrategyBizImpl, so every request goes through that implementation. The
   * view must not be null when a request method is called, because each method fetches the view's
   * context before sending.
   */
  public VideoStrategyPresenter(IVideoStrategyView videoStrategyView) {
    this.videoStrategyView = videoStrategyView;
    videoStrategyBiz = new VideoStrategyBizImpl();
  }

  public void getStrategy(ArrayMap<String, Object> arrayMap) {
    videoStrategyBiz.getStrategy(arrayMap,
        new HttpObserverNew<ResponseEntity<VideoStrategyRepBean>>(
            videoStrategyView.loadThisContext(), false,
            new HttpDataListenerNew<ResponseEntity<VideoStrategyRepBean>>() {
              @Override
              public void onSuccess(ResponseEntity<VideoStrategyRepBean> result) {
                if (videoStrategyView != null) {
                  // A result code of 0 marks success. Any other code is shown through showError
                  // with the response's own message, whereas the play-auth and read-history calls
                  // build their text with ApiException.getApiExceptionMessage.
                  if (result.getResultCode() == 0) {
                    videoStrategyView.showStrategy(result.getData());
                  } else {
                    videoStrategyView.showError(result.getMessage());
                  }
                }
              }

              @Override
              public void onError(String msg) {
                if (videoStrategyView != null) {
                  videoStrategyView.showError(msg);
                }
              }
            }));
  }

  public void updateAuthInfoToLocalServer(CourseAuthParamBean authParamBean) {
    // Only logs the outcome: neither success nor failure is reported back to the view.
    videoStrategyBiz.courseAuthUpload(authParamBean,
        new HttpObserverNew<ResponseEntity<String>>(videoStrategyView.loadThisContext(), false,
            new HttpDataListenerNew<ResponseEntity<String>>() {
              @Override
              public void onSuccess(ResponseEntity<String> result) {
                L.d("updateAuthInfoToLocalServer result " + result.toString());
                if (result.getResultCode() == 0 && result.getData() != null) {
                }
              }

              @Override
              public void onError(String msg) {
                L.e("updateAuthInfoToLocalServer result " + msg);
              }
            }));
  }

  public void getVideoPlayAuth(ArrayMap<String, Object> arrayMap) {
    videoStrategyBiz.getVideoPlayAuth(arrayMap,
        new HttpObserverNew<ResponseEntity<VideoPlayAuthBean>>(videoStrategyView.loadThisContext(),
            false, new HttpDataListenerNew<ResponseEntity<VideoPlayAuthBean>>() {
          @Override
          public void onSuccess(ResponseEntity<VideoPlayAuthBean> result) {
            if (videoStrategyView != null) {
              // A code of 0 hands the play-auth data to the view; any other code shows the text
              // ApiException derives from the whole response.
              if (result.getResultCode() == 0) {
                videoStrategyView.showVideoPlayAuth(result.getData());
              } else {
                videoStrategyView.showError(ApiException.getApiExceptionMessage(result));
              }
            }
          }

          @Override
          public void onError(String msg) {
            if (videoStrategyView != null) {
              videoStrategyView.showError(msg);
            }
          }
        }));
  }

  public void getCourseReadHistory(ArrayMap<String, Object> arrayMap) {
    videoStrategyBiz.getCourseReadHistory(arrayMap,
        new HttpObserverNew<ResponseEntity<CourseReadBean>>(videoStrategyView.loadThisContext(), true,
            new HttpDataListenerNew<ResponseEntity<CourseReadBean>>() {
              @Override
              public void onSuccess(ResponseEntity<CourseReadBean> result) {
                if (videoStrategyView != null) {
                  if (result.getResultCode() == 0) {
                    videoStrategyView.showCourseReadHistory(result.getData());
                  } else {
                    videoStrategyView.showError(ApiException.getApiExceptionMessage(result));
                  }
                }
              }

              @Override
              public void onError(String msg) {
                if (videoStrategyView != null) {
                  videoStrategyView.showError(msg);
                }
              }
            }));
  }
}
