package com.elrovio.backend.bean;

/**
 * One operation banner of the filter centre, as the backend sends it.
 */
public class FilterCenterAd extends BaseOperationAd {
}
