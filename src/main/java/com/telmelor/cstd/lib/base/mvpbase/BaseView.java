package com.telmelor.cstd.lib.base.mvpbase;

/**
 * 视图基类 接口
 * <p>
 *
 *         View 层为 activity 或者 fragment，一般为 activity;
 */
public interface BaseView {
  //用于其他独立类型的View接口扩展
}
