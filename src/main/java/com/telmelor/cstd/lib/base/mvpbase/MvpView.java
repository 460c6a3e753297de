package com.telmelor.cstd.lib.base.mvpbase;

/**
 * View实现基类
 */

public interface MvpView extends BaseView {
  //用于其他独立类型的View接口扩展
}
