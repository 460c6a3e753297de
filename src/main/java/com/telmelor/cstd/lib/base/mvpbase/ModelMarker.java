package com.telmelor.cstd.lib.base.mvpbase;

/**
 * M 层基类 接口
 *
 */

public interface ModelMarker {
  //用于其他独立类型的 M 接口扩展
}
