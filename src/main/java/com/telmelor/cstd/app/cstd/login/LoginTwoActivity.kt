package com.telmelor.cstd.app.cstd.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import com.hjq.toast.ToastUtils
import com.telmelor.cstd.R
import com.telmelor.cstd.app.cstd.regist.RegistActivity
import com.telmelor.cstd.lib.base.encode.EncodeUtil
import com.telmelor.cstd.lib.base.mvpbase.BaseView
import com.telmelor.cstd.lib.base.mvpbase.MvpActivity
import com.telmelor.cstd.lib.base.util.DeviceUtil
import com.telmelor.cstd.lib.base.util.LogUtil
import kotlinx.android.synthetic.main.activity_login.*
import org.simple.eventbus.EventBus

class LoginTwoActivity:MvpActivity<LoginPresenter>(), LoginView{

    override fun getBaseView(): BaseView = this

    override fun loginErro(error: String) {
        LogUtil.w(error)
        dialogUtils.dismissLoading()
        ToastUtils.show(getString(com.telmelor.cstd.R.string.NetError))
    }

    override fun loginTwoErro(error: String?) {
        TODO("Not yet implemented")
    }

    override fun loginTwoSuccess(data: String?) {
        TODO("Not yet implemented")
    }

    override fun loginVerification(msg: String?) {

    }

    override fun loginVerificationError(msg: String?) {

    }

    override fun loginSuccess(data: String) {
        dialogUtils.dismissLoading()
        var map = LoginPresenter.parseUserInfo(data)
        if(java.lang.Boolean.parseBoolean(map["success"])){
            editor.putString("token",map["token"])
            editor.putString("username",map["username"])
            editor.putString("nickname",map["nickname"])
            editor.putString("password",EncodeUtil.encode(edittext_passwrod?.text.toString()))
            editor.putString("headUri",map["headUri"])
            editor.commit()
            ToastUtils.show(getString(R.string.LoginSuccess))

            EventBus.getDefault().post("scuccessLogin","ReflushSelectTab")

            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(edittext_passwrod.windowToken, 0) //强制隐藏键盘
            finish()
        }else{
            ToastUtils.show(map["message"])
        }
    }

    private var exitTime:Long = 0
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - exitTime < 2000) {
            finishAllActivities()
        } else {
            ToastUtils.show("再按一次退出")
            exitTime = currentTime
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        com.github.zackratos.ultimatebar.b_2.l().b(true).c(this).a()

        setContentView(R.layout.activity_login)

        initview()
    }

    private fun initview(){
        if(!TextUtils.isEmpty(DeviceUtil.getSharedString(activityContext,"username"))){
            edittext_username?.setText(DeviceUtil.getSharedString(activityContext,"username"))
        }

        button_login.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                if(!TextUtils.isEmpty(edittext_username?.text.toString())&&!TextUtils.isEmpty(edittext_passwrod?.text.toString())){
                    dialogUtils.showLoading()
                    presenter.login(edittext_username?.text.toString(),EncodeUtil.encode(edittext_passwrod?.text.toString()))
                }else{
                    ToastUtils.show("输入不能为空")
                }
            }
        })

        go_regist.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                startActivity(Intent(activityContext,RegistActivity::class.java))
            }
        })
    }

}
