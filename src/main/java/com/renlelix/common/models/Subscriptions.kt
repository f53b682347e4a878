package com.renlelix.common.models

/**
 * Answers of the manageSubscriptions endpoint, one type per call.
 */
class EndPointSubscriptionData

class UnsubscribeData

class SubscriptionsResponse

class EndPointAttributes
