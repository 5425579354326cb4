package com.telrazo.ixlebex.base;

import com.telrazo.ixlebex.bean.BaseRequestCondition;

/**
 * Business parameters of a BaseEngine request; getValueMap gives them as form fields.
 */
public class BaseRequestParams extends BaseRequestCondition {
}
