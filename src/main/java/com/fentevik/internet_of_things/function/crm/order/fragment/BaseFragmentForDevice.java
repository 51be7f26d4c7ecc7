package com.fentevik.internet_of_things.function.crm.order.fragment;

/** The base of the device list screens (compressors, flowmeters, electricity meters): a lazily loading page. */
public abstract class BaseFragmentForDevice extends BaseFragment {
}
