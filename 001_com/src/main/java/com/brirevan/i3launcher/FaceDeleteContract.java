package com.brirevan.i3launcher;

public interface FaceDeleteContract {

    interface DeleteView extends BaseView {

        void showResult(ReturnStatus returnStatus);

        void showInitResult(int result);
    }

    interface DeletePresenter extends FaceStateListener {

        void deleteFeature();

    }
}
