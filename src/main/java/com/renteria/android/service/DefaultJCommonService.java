/*
 * Subclass of the JPush JCommonService that adds no behaviour of its own.
 */
package com.renteria.android.service;

import cn.jpush.android.service.JCommonService;

public class DefaultJCommonService extends JCommonService{

}
