// Stand-in for the Baidu navigation SDK's route node (not served): passed along as Serializable.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
}
