// Stand-in for the Qiyu SDK's IMMessage: one message of the customer-service session.
package com.qiyukf.nimlib.sdk.msg.model

class IMMessage(val content: String?, val time: Long)
