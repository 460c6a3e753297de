/*
 * Login screen. The button sends the username and the encrypted password to
 * LoginPresenter.checkLogin while a loading dialog is shown, and results arrive through the
 * LoginView methods below. On success, loginSuccess stores the token, names, avatar URI and
 * encrypted password in the shared editor, posts an EventBus event and closes the screen;
 * otherwise it shows the server's message. Pressing back twice within two seconds closes every
 * activity.
 */
package com.telmelor.cstd.app.cstd.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.github.zackratos.ultimatebar.UltimateBar
import com.hjq.toast.ToastUtils
import com.telmelor.cstd.R
import com.telmelor.cstd.app.cstd.regist.RegistActivity
import com.telmelor.cstd.lib.base.crypto.EncryptUtil
import com.telmelor.cstd.lib.base.mvpbase.MvpView
import com.telmelor.cstd.lib.base.mvpbase.MvpActivity
import com.telmelor.cstd.lib.base.util.DeviceUtil
import com.telmelor.cstd.lib.base.util.LogUtil
import org.simple.eventbus.EventBus

class LoginActivity:MvpActivity<LoginPresenter>(), LoginView{

    /**
     * Views are looked up lazily on first use, which must come after setContentView in onCreate.
     */
    private val edittext_username by lazy { findViewById<EditText>(R.id.edittext_username) }
    private val edittext_passwrod by lazy { findViewById<EditText>(R.id.edittext_passwrod) }
    private val button_login by lazy { findViewById<View>(R.id.button_login) }
    private val go_regist by lazy { findViewById<View>(R.id.go_regist) }

    override fun getMvpView(): MvpView = this

    override fun showError(error: String) {
        LogUtil.w(error)
        // Dismisses the loading dialog that the login button showed. The raw error goes only to
        // the log, and the user sees a generic network message.
        dialogUtils.dismiss()
        ToastUtils.show(getString(R.string.NetError))
    }

    override fun showTip(content: String?) {
        ToastUtils.show(content)
    }

    override fun showNotice(content: String?) {
        ToastUtils.show(content)
    }

    override fun showSendCodeSuccess(msg: String?) {

    }

    override fun showSendCodeError(msg: String?) {

    }

    override fun loginSuccess(data: String) {
        dialogUtils.dismiss()
        var map = LoginPresenter.parseUserInfo(data)
        // Success needs a non-null map whose "success" entry parses as true, e.g. "true" or
        // "TRUE"; any other value or a missing entry falls to the else branch.
        if(map != null && java.lang.Boolean.parseBoolean(map["success"])){
            editor.putString("token",map["token"])
            editor.putString("username",map["username"])
            editor.putString("nickname",map["nickname"])
            // The password is read again from the field and encrypted the same way as when it was
            // sent.
            editor.putString("password",EncryptUtil.encrypt(edittext_passwrod?.text.toString()))
            editor.putString("headUri",map["headUri"])
            editor.commit()
            ToastUtils.show(getString(R.string.LoginSuccess))

            // Posted with the tag "ReflushSelectTab", so only subscribers registered for that tag
            // receive it.
            EventBus.getDefault().post("scuccessLogin","ReflushSelectTab")

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(edittext_passwrod.windowToken, 0) //强制隐藏键盘
            finish()
        }else{
            // Shows the server's message, or the network error text when the reply did not parse
            // or carries no message.
            ToastUtils.show(map?.get("message") ?: getString(R.string.NetError))
        }
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private var exitTime:Long = 0
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: presses at 10000 ms and 11500 ms are 1500 apart, under 2000, so the app closes;
        // a press at 13000 after one at 10000 only shows the hint and restarts the window.
        if (currentTime - exitTime < 2000) {
            finishAllActivities()
        } else {
            ToastUtils.show("再按一次退出")
            exitTime = currentTime
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UltimateBar.newImmersionBuilder().applyNav(true).build(this).apply()

        setContentView(R.layout.activity_login)

        initView()
    }

    private fun initView(){
        // Prefills the username stored by an earlier successful login.
        if(!TextUtils.isEmpty(DeviceUtil.getSharedString(activityContext,"username"))){
            edittext_username?.setText(DeviceUtil.getSharedString(activityContext,"username"))
        }

        button_login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both fields must be non-empty. Nothing is trimmed, so spaces count as input.
                if(!TextUtils.isEmpty(edittext_username?.text.toString())&&!TextUtils.isEmpty(edittext_passwrod?.text.toString())){
                    dialogUtils.showLoading()
                    // The loading dialog shown just before is dismissed in loginSuccess or
                    // showError.
                    presenter.checkLogin(edittext_username?.text.toString(),EncryptUtil.encrypt(edittext_passwrod?.text.toString()),activityContext,dialogUtils)
                }else{
                    ToastUtils.show("输入不能为空")
                }
            }
        })

        go_regist.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(activityContext,RegistActivity::class.java))
            }
        })
    }

}
