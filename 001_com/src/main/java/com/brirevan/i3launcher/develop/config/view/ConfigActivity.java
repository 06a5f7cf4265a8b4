/*
 * Screen for choosing which server environment the app uses. onCreate reads the build type, builds
 * the views, then handles the intent and loads the route list through ConfigPresenter. That order
 * matters: initView reads debugBuild, and handleIntent uses the password field and the refresh
 * spinner that initView creates. Unless the build is userdebug or feature switch 105 is on, a
 * password panel hides the environment panel until LicenseChecker accepts the input. An accepted
 * password is saved to a file and filled back in on later openings. Pressing save hands the
 * selected entry to presenter.switchDomain behind a blocking dialog.
 */
package com.brirevan.i3launcher.develop.config.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.AppInfoManager;
import com.brirevan.i3launcher.ConfigPresenter;
import com.brirevan.i3launcher.ConfigView;
import com.brirevan.i3launcher.DomainAdapter;
import com.brirevan.i3launcher.RouteInfo;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.LicenseChecker;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.StringHolder;
import rx.Subscriber;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;
import com.brirevan.utils.system.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置环境的activity
 *
 */
public class ConfigActivity extends BaseActivity<ConfigView, ConfigPresenter> implements
        View.OnClickListener, ConfigView {

  private static final String TAG = "ConfigActivity";

  /**
   * Type codes that are kept when the screen is opened from develop; entries with any other type,
   * or no type, are dropped in updateDomainList.
   */
  private static final int TYPE_DEFAULT = 1;
  private static final int TYPE_GREY = 4;

  /**
   * Set only in handleIntent, when the extra fromExtra equals "dev"; it puts updateDomainList into
   * filtering mode.
   */
  private boolean fromDevelop;
  /**
   * Set in initData and read in initView to decide whether the password panel is skipped.
   */
  private boolean debugBuild;
  private SwipeRefreshLayout domainRefreshLayout;
  private DomainAdapter domainAdapter;
  /**
   * Used only in the fromDevelop path; it is created once and then cleared on each reload, so the
   * adapter keeps getting the same list object.
   */
  private List<RouteInfo> domainList;
  private EditText passwordInput;
  private ProgressDialog progressDialog;
  private RelativeLayout passwordLayout;
  private RelativeLayout environmentLayout;

  @Override
  public ConfigPresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Built on the application context rather than on the activity.
   */
  public ConfigPresenter newPresenter() {
    return new ConfigPresenter(getApplicationContext());
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.debug(TAG, "ConfigActivity onCreate ~");
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(R.layout.activity_config);
    initData();
    initView();
    handleIntent();
  }

  @Override
  public void initView() {
    // 获取组件
    passwordLayout = (RelativeLayout) findViewById(R.id.layout_password);
    passwordInput = (EditText) findViewById(R.id.et_password_input);

    findViewById(R.id.sure_btn).setOnClickListener(this);
    // 输入框默认不打开软键盘
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // getSystemService may return null, hence the guard.
    if (imm != null) {
      imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }
    // 显示输入的密码
    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    environmentLayout = (RelativeLayout) findViewById(R.id.layout_environment_info);
    // The password gate is skipped on userdebug builds or when feature switch 105 is true (default
    // false). Otherwise the saved password is prefilled on a background thread, so the file read
    // stays off the main thread.
    if (debugBuild || FeatureSwitch2.getBoolean(this, 105, false)) {
      environmentLayout.setVisibility(View.VISIBLE);
      passwordLayout.setVisibility(View.GONE);
    } else {
      environmentLayout.setVisibility(View.GONE);
      passwordLayout.setVisibility(View.VISIBLE);
      RxUtils.runInBackground(this::autoFillSavedPassword);
    }
    // 展示当前环境，被用户修改过的再展示
    TextView statusTv = (TextView) findViewById(R.id.status_tv);
    // When the presenter returns null, the default-server label is shown instead of formatting
    // null into the text.
    String currentDomain = presenter.getCurrentDomain();
    if (currentDomain != null) {
      statusTv.setText(String.format(getString(R.string.config_current_server), currentDomain));
    } else {
      statusTv.setText(R.string.config_default_server_name);
    }

    String grey = new AppInfoManager(this, null).getGrey();
    // A null grey value falls back to the grey string resource, so the label never reads "null".
    if (grey == null) {
      grey = getString(R.string.grey);
    }
    TextView greyTv = (TextView) findViewById(R.id.grey_tv);
    greyTv.setText(String.format(getString(R.string.config_grey), grey));

    /** 初始化 recycler View **/
    domainRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.domain_srl);
    domainRefreshLayout.setColorSchemeColors(Color.BLUE, Color.BLACK, Color.GREEN, Color.RED);
    // Pull-to-refresh reloads the list; loadDomains then finds the spinner already running and
    // leaves it on.
    domainRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadDomains();
      }
    });
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.domain_rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    domainAdapter = new DomainAdapter();
    recyclerView.setAdapter(domainAdapter);

    findViewById(R.id.save_btn).setOnClickListener(this);
  }

  private void autoFillSavedPassword() {
    // This path must match the one written in verifyPassword, or the saved password will never be
    // found.
    String localSavePath = FolderManager.getInstance().getFactoryResetBackPath() + "last_appdev";
    String text = FileUtils.readFile2String(localSavePath, null);

    StringHolder stringHolder = JSONUtil.fromJSON(text, StringHolder.class);
    // A null holder or an empty text leaves the field unchanged.
    if (stringHolder!=null) {
      String psw = stringHolder.getText();
      if (!TextUtils.isEmpty(psw)) {
        Logger.info(TAG, "psw restored");
        // This method runs on a background thread, so the EditText is updated back on the main
        // thread.
        RxUtils.runOnMainThread(() -> setPasswordText(psw));
      }
    }
  }

  private void setPasswordText(String psw) {
    passwordInput.setText(psw);
  }

  @Override
  public void initData() {
    Logger.debug(TAG, Build.TYPE + ", " + Build.VERSION.CODENAME);
    // Only the exact type "userdebug" counts, so "eng" and "user" builds both get the password
    // gate.
    debugBuild = Build.TYPE.equals("userdebug");
  }

  public void handleIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      // from develop
      if ("dev".equals(intent.getStringExtra("fromExtra"))) {
        Logger.info(TAG, "from develop");
        fromDevelop = true;
      }
      // psw from develop
      String psw = intent.getStringExtra("psw");
      // A non-empty psw extra is put into the field and checked at once. A valid one opens the
      // environment panel without a tap and is saved just like a typed password.
      if (!TextUtils.isEmpty(psw)) {
        Logger.info(TAG, "psw received");
        passwordInput.setText(psw);
        // auto active develop password
        verifyPassword();
      }
    }
    // Runs whether or not the intent carried anything, so the list is always fetched when the
    // screen is created.
    loadDomains();
  }

  private void loadDomains() {
    // Turns the spinner on for calls made in code, since a swipe has already turned it on.
    // switchServer treats a running spinner as a load in progress.
    if (!domainRefreshLayout.isRefreshing()) {
      domainRefreshLayout.setRefreshing(true);
    }
    // When offline, it shows a hint and stops the spinner without calling the presenter.
    if (!NetworkUtils.isNetworkConnected(this)) {
      ToastUtil.showHint(this, getString(R.string.not_connect));
      stopRefreshing();
      return;
    }
    // Completion and error both stop the spinner. Only onNext changes the list, so after an error
    // the adapter keeps its previous contents.
    presenter.loadDomains(new Subscriber<List<RouteInfo>>() {
      @Override
      public void onCompleted() {
        stopRefreshing();
        Logger.debug(TAG, "loadData onCompleted");
      }

      @Override
      public void onError(Throwable e) {
        stopRefreshing();
        Logger.error(TAG, "loadData error = " + e.getMessage());
      }

      @Override
      public void onNext(List<RouteInfo> domainList) {
        handleDomains(domainList);
      }

      public void handleDomains(List<RouteInfo> domains) {
        updateDomainList(domains);
      }
    });
  }

  private void stopRefreshing() {
    if (domainRefreshLayout.isRefreshing()) {
      domainRefreshLayout.setRefreshing(false);
    }
  }

  private void updateDomainList(List<RouteInfo> domains) {
    // From develop, only types 1 and 4 are kept: entries typed [1, 2, 4, null] leave [1, 4].
    // Otherwise the presenter's list goes to the adapter unfiltered.
    if (fromDevelop) {
      if (domainList == null) {
        domainList = new ArrayList<>();
      } else {
        domainList.clear();
      }
      for (RouteInfo config : domains) {
        Integer type = config.getType();
        if (type != null && (type == TYPE_DEFAULT || type == TYPE_GREY)) {
          domainList.add(config);
        }
      }
      highlightCurrentDomain(domainList, presenter.getDomainType());
      domainAdapter.setDomains(domainList);
    } else {
      highlightCurrentDomain(domains, presenter.getDomainType());
      domainAdapter.setDomains(domains);
    }
  }

  private void highlightCurrentDomain(List<RouteInfo> domains, Integer id) {
    if (domains == null || id == null) {
      return;
    }
    // Compares against a fresh presenter.getDomainType() call; the id argument serves only as the
    // null check. setSelectIndex runs for every match in order, so with types [1, 4, 1] and a
    // current type of 1, the last call selects index 2.
    Integer currentId = presenter.getDomainType();
    for (int i = 0; i < domains.size(); i++) {
      if (currentId.equals(domains.get(i).getType())) {
        domainAdapter.setSelectIndex(i);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.save_btn) {
      switchServer();
    } else if (id == R.id.sure_btn) {
      verifyPassword();
    } else {
      Logger.warning(TAG, "unknown click type");
    }

  }

  private void verifyPassword() {
    String password = passwordInput.getText().toString();
    Logger.warning(TAG, "verify password");
    // A result of 0 unlocks the panel and saves the password, 2 shows the expired message, and any
    // other value shows the failure message.
    int result = LicenseChecker.checkLicense(password);
    if (result == 0) {
      Logger.info(TAG, "校验成功");
      // 切换页面显示
      environmentLayout.setVisibility(View.VISIBLE);
      passwordLayout.setVisibility(View.GONE);
      // The file is written off the main thread and replaced, not appended (false), with the JSON
      // of a StringHolder that autoFillSavedPassword later reads.
      RxUtils.runInBackground(() -> {
        StringHolder stringHolder = new StringHolder(password);
        String localSavePath = FolderManager.getInstance().getFactoryResetBackPath() + "last_appdev";
        FileUtils.writeFileFromString(localSavePath, JSONUtil.toJSON(stringHolder), false);
      });
    } else if (result == 2) {
      Logger.info(TAG, "验证码过期");
      ToastUtil.showToast(ConfigActivity.this,
              getString(R.string.environment_password_check_expire));
    } else {
      Logger.info(TAG, "校验失败");
      ToastUtil.showToast(ConfigActivity.this,
              getString(R.string.environment_password_check_failure));
    }
  }

  private void switchServer() {
    // Switching is refused while a load is running, since the adapter's list and selection may be
    // replaced part-way through.
    if (domainRefreshLayout.isRefreshing()) {
      Logger.debug(TAG, "rv 数据 网络刷新中 , return !");
      return;
    }
    // Both a selection and a non-empty list are needed before the dialog is shown.
    if (domainAdapter.getSelectedDomain() == null
            || domainAdapter.getDomains().isEmpty()) {
      ToastUtil.showToast(ConfigActivity.this, getString(R.string.get_domin_error_hint));
      return;
    } else {
      Logger.debug(TAG, "prepare to switch net !");
      showSwitchProgress();
      final RouteInfo config = domainAdapter.getSelectedDomain();
      if (config == null) {
        Logger.info(TAG, "config == null");
        return;
      }
      // The dialog closes on either completion or error. The Boolean from onNext goes to
      // onSwitched, whose body is empty, so the result has no effect on this screen.
      presenter.switchDomain(config, new Subscriber<Boolean>() {
        @Override
        public void onCompleted() {
          Logger.debug(TAG, "backUpAndReset done !");
          dismissProgress();
        }

        @Override
        public void onError(Throwable e) {
          Logger.error(TAG, "backUpAndReset error = " + e);
          dismissProgress();
        }

        @Override
        public void onNext(Boolean aBoolean) {
          onSwitched(aBoolean);
        }

        public void onSwitched(Boolean b) {}
      });
    }
  }

  private void showSwitchProgress() {
    // The last argument is false, so the dialog cannot be cancelled and only dismissProgress
    // closes it.
    progressDialog = ProgressDialog.show(this, getString(
            R.string.switch_server), getString(R.string.switch_server_no_operate), false, false);
  }

  private void dismissProgress() {
    Logger.debug(TAG, "dismissDialog");
    // Makes the call harmless when show never ran or the dialog is already closed.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

}
