/*
 * Groups two PopularDestinationBean lists, prominent and popular, into one ItemData so both arrive
 * together.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * @filename PopularDestinationsData
 */
public class PopularDestinationsData extends ItemData {
	public List<PopularDestinationBean> prominentDestinationModels;
	public List<PopularDestinationBean> popularDestinationModels;
}
