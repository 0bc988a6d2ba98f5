/*
 * Declares the API for the "survey/result" endpoint. Both its contract and entity serializers use
 * the domain Result type, and no mapper is set. The companion builds the request parameters and
 * holds two canned JSON bodies. The mock response chooses between those bodies by reading the same
 * surveyId key that setResultParams writes.
 */
package com.melralor.survey.module.data.result

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.Result
import kotlinx.serialization.KSerializer

class ResultApi : MooApi<Result, com.melralor.survey.module.data.Result>() {
  override val endpoint = "survey/result"
  override val entity: KSerializer<Result> = com.melralor.survey.module.data.Result.serializer()
  override val contract: KSerializer<Result> = com.melralor.survey.module.data.Result.serializer()
  /**
   * Left null; the contract and entity serializers both target the same Result class.
   */
  override var mapper: Mapper<Result, com.melralor.survey.module.data.Result>? = null

  override val mockResponse: MockResponse? = object : MockResponse(responseCertificate, 1L) {
    override fun getMockResponse(params: Map<String, Any?>?): String? {
      // Without params the mock returns null instead of falling back to either canned body.
      return if (params != null) {
        when {
          // Exact string equality on one id. Only that survey gets the no-certificate body. Any
          // other id, and a map lacking the key (lookup gives null), gets the certificate body.
          params["surveyId"] == "7f525526db3b987cbc0b66b9" -> {
            responseNoCertificate
          }
          else -> {
            responseCertificate
          }
        }
      } else
        null
    }
  }

  companion object {
    const val TAG = "ResultApi"

    /**
     * The only parameter is surveyId, so the request carries nothing else.
     */
    fun setResultParams(
      surveyId: String
    ): Map<String, Any> {

      val params = mutableMapOf<String, Any>()

      params["surveyId"] = surveyId

      return params
    }

    /**
     * The payload is nested as response.data. hasCertificate is a quoted string rather than a JSON
     * boolean, so the Result serializer must accept it in that form.
     */
    const val responseCertificate =
      "{" +
        "\"response\":{" +
        "\"data\":{" +
        "\"title\":\"Bienvenido de vuelta!\"," +
        "\"description\":\"Con la información señalada cumples con los requisitos para el reingreso a clases de manera presencial. Para más información ingresa a <a href=\\\"https://www.google.cl\\\">nuestro portal de ayuda aquí.</a>\"," +
        "\"resultImage\":\"https://images.example/wp-content/uploads/2019/02/privacy-policy-banner.jpg\"," +
        "\"qrImage\":\"https://upload.wikimedia.org/wikipedia/commons/thumb/d/d0/QR_code_for_mobile_English_Wikipedia.svg/1280px-QR_code_for_mobile_English_Wikipedia.svg.png\"," +
        "\"certificateCode\":\"A200031230\"," +
        "\"certificateUrl\":\"https://www.w3.org/WAI/ER/tests/xhtml/testfiles/resources/pdf/dummy.pdf\"," +
        "\"resultValidity\":\"2020-10-21T12:34:56.789Z\"," +
        "\"hasCertificate\":\"true\"" +
        "}" +
        "}" +
        "}"
    /**
     * Matches the certificate body except that qrImage, certificateCode and certificateUrl are
     * null and hasCertificate is "false". The Result fields for those three must therefore be
     * nullable.
     */
    const val responseNoCertificate =
      "{" +
        "\"response\":{" +
        "\"data\":{" +
        "\"title\":\"Bienvenido de vuelta!\"," +
        "\"description\":\"Con la información señalada cumples con los requisitos para el reingreso a clases de manera presencial. Para más información ingresa a <a href=\\\"https://www.google.cl\\\">nuestro portal de ayuda aquí.</a>\"," +
        "\"resultImage\":\"https://images.example/wp-content/uploads/2019/02/privacy-policy-banner.jpg\"," +
        "\"qrImage\":null," +
        "\"certificateCode\":null," +
        "\"certificateUrl\":null," +
        "\"resultValidity\":\"2020-10-21T12:34:56.789Z\"," +
        "\"hasCertificate\":\"false\"" +
        "}" +
        "}" +
        "}"
  }
}
