/*
 * Declares the class-list request for a chosen week on top of MooApi, supplying a path, two
 * serializers, a mapper and an embedded JSON body wrapped in MockResponse. The nested types mirror
 * the object found under response.data in that body. DataZ holds four parts: week navigation, a
 * grid configuration, the class entries and optional filter categories. Callers build the request
 * parameters with setListParams, which sets only the week key. The entity serializer matches the
 * first type argument and the contract serializer matches the second, so both sides of the generic
 * pair are defined here.
 */
package com.melralor.myclasses.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.network.MockResponse
import com.melralor.myclasses.module.data.MyClassesData
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The first type argument, MyClassesData, is the type whose serializer is given as entity; the
 * second, DataZ, is the type whose serializer is given as contract, so these overrides must stay
 * in step with the two arguments.
 */
class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    /**
     * Kept in the companion so parameters can be built without creating an instance of the API.
     */
    companion object {
        /**
         * Returns a new map holding only the week key, for example setListParams("02072020") gives
         * {week=02072020}; the value is passed through unchanged with no format check, and
         * although the object is mutable its declared type is the read-only Map.
         */
        fun setListParams(week: String): Map<String, Any> {
            val mapOf = mutableMapOf<String, Any>()
            mapOf["week"] = week
            return mapOf
        }
    }

    /**
     * Path of the class list resource; changing it alters only which route is named, while how the
     * body is read depends on the serializers below.
     */
    override val endpoint: String = "class/list"
    /**
     * Serializer for MyClassesData, the same type given as the first type argument of MooApi.
     */
    override val entity = MyClassesData.serializer()
    /**
     * One mapper instance is created with each MyClassesListApi; its conversion logic lives in
     * MyClassesListDataMapper.
     */
    override val mapper = MyClassesListDataMapper()
    /**
     * Serializer for DataZ, the second type argument; its property names must match the keys
     * inside the data object of the embedded body for decoding to succeed.
     */
    override val contract = DataZ.serializer()

    /**
     * Raw triple-quoted JSON shaped as response, then data, whose keys weeks, list, configuration
     * and filterData match the DataZ properties; leading whitespace before the first brace is
     * skipped by JSON parsers. It holds eight class entries with columnIndex 1 to 3, only one
     * entry has an alert and two have events, so both empty and filled arrays appear.
     */
    private val response = """          {
      "response": {
        "data": {

          "weeks": {
              "previousWeek": null,
              "currentWeek": "02072020",
              "nextWeek": "07072020",
              "week": "July02/20"
            },
          "list": [
            {
              "checkInAllowed": true,
              "startTime": "2020-12-01T12: 00: 00.000Z",
              "endTime": "2020-12-01T16: 00: 00.000Z",
              "type": "Session",
              "day": "Monday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },

              "columnIndex": 1,
              "subjectContext": {
                "name": "GraphicDesignStudioI",
                "displayCode": "201910-A111-GRS120",
                "mooSubjectToken": "eyJpZCI6IkdSUzEyMCIsInRlcm1Db2RlIjoiMjAxOTEwIiwic2VjdGlvbklkIjoiQTExMSIsInByb2dyYW1JZCI6IkdEMDBFMDMiLCJsbXNJZCI6IjAifQ==",
                "modality": "PRESENTIAL",
                "style": "course_type_square_presential",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "201920-GRS120-A111",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYwMSJ9"
                }
              },
              "section": "A111",
              "alerts": [],
              "events": [],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": "Classroomchange-Building: A-Classroom: 408"
            },
            {
              "checkInAllowed": true,
              "startTime": "2020-12-01T13: 00: 00.000Z",
              "endTime": "2020-12-01T18: 00: 00.000Z",
              "type": "Session",
              "day": "Tuesday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },
              "columnIndex": 2,
              "subjectContext": {
                "name": "GraphicDesignTechnologyI",
                "displayCode": "201910-A112-GRT120",
                "mooSubjectToken": "eyJpZCI6IkdSVDEyMCIsInRlcm1Db2RlIjoiMjAxOTEwIiwic2VjdGlvbklkIjoiQTExMiIsInByb2dyYW1JZCI6IkdEMDBFMDMiLCJsbXNJZCI6IjEifQ==",
                "modality": "PRESENTIAL",
                "style": "course_type_square_presential",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "2019-20",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYwMSJ9"
                }
              },
              "section": "A112",
              "alerts": [],
              "events": [],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": "Classroomchange-Building: A-Classroom: 408"
            },
            {
              "checkInAllowed": true,
              "startTime": "2020-07-03T21: 45: 00.000Z",
              "endTime": "2020-07-03T23: 45: 00.000Z",
              "type": "Lecture",
              "day": "Tuesday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },
              "columnIndex": 2,
              "subjectContext": {
                "name": "VisualCommunicationsI",
                "displayCode": "201910-A121-VC120",
                "mooSubjectToken": "eyJpZCI6IlZDMTIwIiwidGVybUNvZGUiOiIyMDE5MTAiLCJzZWN0aW9uSWQiOiJBMTIxIiwicHJvZ3JhbUlkIjoiR0QwMEUwMyIsImxtc0lkIjoiMiJ9",
                "modality": "PRESENTIAL",
                "style": "course_type_square_presential",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "2019-20",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYwMSJ9"
                }
              },
              "section": "A121",
              "alerts": [],
              "events": [],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": ""
            },
            {
              "checkInAllowed": true,
              "startTime": "2020-07-03T13: 30: 00.000Z",
              "endTime": "2020-07-03T15: 30: 00.000Z",
              "type": "Lecture",
              "day": "Wednesday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },
              "columnIndex": 3,
              "subjectContext": {
                "name": "HistoryOfArtI",
                "displayCode": "201910-A211-HA120",
                "mooSubjectToken": "eyJpZCI6IkhBMTIwIiwidGVybUNvZGUiOiIyMDE5MTAiLCJzZWN0aW9uSWQiOiJBMjExIiwicHJvZ3JhbUlkIjoiR0QwMEUwMyIsImxtc0lkIjoiMyJ9",
                "modality": "ONLINE",
                "style": "course_type_square_online",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "2019-20",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYwMSJ9"
                }
              },
              "section": "A211",
              "alerts": [
                {
                  "message": "Students, Ihavea10minutesdelay",
                  "date": "2019-10-30T13: 30: 00.000Z"
                }
              ],
              "events": [
                "Exam1"
              ],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": "Professorhasadelay"
            },
            {
              "checkInAllowed": true,
              "startTime": "2020-07-02T22: 30: 00.000Z",
              "endTime": "2020-07-02T23: 30: 00.000Z",
              "type": "Workshop",
              "day": "Wednesday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },
              "columnIndex": 3,
              "subjectContext": {
                "name": "DesignProcess",
                "displayCode": "201910-A115-DP032",
                "mooSubjectToken": "eyJpZCI6IkRQMDMyIiwidGVybUNvZGUiOiIyMDE5MTAiLCJzZWN0aW9uSWQiOiJBMTE1IiwicHJvZ3JhbUlkIjoiR0QwMEUwMyIsImxtc0lkIjoiNyJ9",
                "modality": "PRESENTIAL",
                "style": "course_type_square_presential",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "2019-20",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYxMCJ9"
                }
              },
              "section": "A115",
              "alerts": [],
              "events": [
                "Exam1"
              ],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": "Classsuspendend"
            },
            {
              "checkInAllowed": true,
              "startTime": "2020-07-02T15: 30: 00.000Z",
              "endTime": "2020-07-02T17: 30: 00.000Z",
              "type": "Session",
              "day": "Wednesday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },
              "columnIndex": 3,
              "subjectContext": {
                "name": "GraphicDesignTechnologyIi",
                "displayCode": "201910-A211-GRT220",
                "mooSubjectToken": "eyJpZCI6IkdSVDIyMCIsInRlcm1Db2RlIjoiMjAxOTEwIiwic2VjdGlvbklkIjoiQTIxMSIsInByb2dyYW1JZCI6IkdEMDBFMDMiLCJsbXNJZCI6IjUifQ==",
                "modality": "PRESENTIAL",
                "style": "course_type_square_presential",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "2019-20",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYxMCJ9"
                }
              },
              "section": "A211",
              "alerts": [],
              "events": [],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": "Classroomchange-Building: A-Classroom: 408"
            },
            {
              "checkInAllowed": true,
              "startTime": "2020-07-02T14: 30: 00.000Z",
              "endTime": "2020-07-02T16: 30: 00.000Z",
              "type": "Session",
              "day": "Wednesday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },
              "columnIndex": 3,
              "subjectContext": {
                "name": "GraphicDesignStudioIi",
                "displayCode": "201910-A211-GRS220",
                "mooSubjectToken": "eyJpZCI6IkdSUzIyMCIsInRlcm1Db2RlIjoiMjAxOTEwIiwic2VjdGlvbklkIjoiQTIxMSIsInByb2dyYW1JZCI6IkdEMDBFMDMiLCJsbXNJZCI6IjQifQ==",
                "modality": "PRESENTIAL",
                "style": "course_type_square_presential",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "2019-20",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYxMCJ9"
                }
              },
              "section": "A211",
              "alerts": [],
              "events": [],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": ""
            },
            {
              "checkInAllowed": true,
              "startTime": "2020-07-02T20: 30: 00.000Z",
              "endTime": "2020-07-02T21: 30: 00.000Z",
              "type": "Workshop",
              "day": "Wednesday",
              "location": "ARoom: 401",
              "context": {
                  "maps": {
                    "mapToken": "TESTnvnfdjknvnfjknvkjndfjknvjnfgjknvTEST"
                  }
                },
              "columnIndex": 3,
              "subjectContext": {
                "name": "HistoryOfArtIi",
                "displayCode": "201910-A115-HA220",
                "mooSubjectToken": "eyJpZCI6IkhBMjIwIiwidGVybUNvZGUiOiIyMDE5MTAiLCJzZWN0aW9uSWQiOiJBMTE1IiwicHJvZ3JhbUlkIjoiR0QwMEUwMyIsImxtc0lkIjoiNCJ9",
                "modality": "PRESENTIAL",
                "style": "course_type_square_presential",
                "programContext": {
                  "name": "GraphicDesign",
                  "term": "2019-20",
                  "mooProgramToken": "eyJwcm9ncmFtSWQiOiJHRDAwRTAzIiwicHJvZ3JhbUN1cnJlbnRUZXJtIjoiMjAxOTEwIiwicHJvZ3JhbUNyZWF0aW9uVGVybSI6IjIwMTYxMCJ9"
                }
              },
              "section": "A115",
              "alerts": [],
              "events": [],
              "moreDetails": [],
              "colors": {
                "text": "#FFFFFF",
                "background": "#666666",
                "border_color": "#FFFFFF",
                "separator_color": "#FFFFFF"
              },
              "message": "Classroomchange-Building: A-Classroom: 401"
            }
          ],
          "configuration": {
              "columnsHeaderKeys":[
                {
                  "label": "hrsLocalizationString",
                  "value": 0
                },
                {
                  "label": "monLocalizationString",
                  "value": 2
                },
                {
                  "label": "tueLocalizationString",
                  "value": 3
                },
                {
                  "label": "wedLocalizationString",
                  "value": 4
                },
                {
                  "label": "thuLocalizationString",
                  "value": 5
                },
                {
                  "label": "friLocalizationString",
                  "value": 6
                }
              ],
              "startTime": "08: 30",
              "endTime": "23: 30",
              "separators": [
                "12: 30",
                "13: 30"
              ],
              "rowHeaderType": "STARTENDTIME",
              "rowHeaders": [
                {
                  "startTime": "13: 30",
                  "endTime": "14: 30"
                },
                {
                  "startTime": "14: 30",
                  "endTime": "15: 30"
                },
                {
                  "startTime": "15: 30",
                  "endTime": "16: 30"
                },
                {
                  "startTime": "16: 30",
                  "endTime": "17: 30"
                },
                {
                  "startTime": "17: 30",
                  "endTime": "18: 30"
                },
                {
                  "startTime": "18: 30",
                  "endTime": "19: 30"
                },
                {
                  "startTime": "19: 30",
                  "endTime": "20: 30"
                },
                {
                  "startTime": "20: 30",
                  "endTime": "21: 30"
                },
                {
                  "startTime": "21: 30",
                  "endTime": "22: 30"
                },
                {
                  "startTime": "22: 30",
                  "endTime": "23: 30"
                },
                {
                  "startTime": "23: 30",
                  "endTime": "00: 30"
                },
                {
                  "startTime": "00: 30",
                  "endTime": "01: 30"
                },
                {
                  "startTime": "01: 30",
                  "endTime": "02: 30"
                },
                {
                  "startTime": "02: 30",
                  "endTime": "03: 30"
                },
                {
                  "startTime": "03: 30",
                  "endTime": "04: 30"
                }
              ]
            },
            "filterData": {
          "title": "Category",
          "categoryList": [
            {
              "colorCode": "",
              "categoryName": "Workshop",
              "categoryId": "101"
            },
            {
              "colorCode": "",
              "categoryName": "Lecture",
              "categoryId": "102"
            },
            {
              "colorCode": "",
              "categoryName": "Others",
              "categoryId": "1"
            }
          ]
        }
        }
      }
    }"""

    /**
     * Wraps the embedded JSON for the base class; it must stay declared below response, because
     * Kotlin runs property initializers in declaration order and response has to be set first.
     */
    override val mockResponse = MockResponse(response)

    /**
     * Root of the contract, matching the object under response.data. weeks and configuration are
     * required; list accepts null but, lacking a default, its key must still appear under default
     * Json settings; filterData may be left out and then becomes null.
     */
    @Serializable
    data class DataZ(
        val weeks: WeeksZ,
        val configuration: ConfigurationZ,
        val list: List<UserClassZ>?,
        val filterData: FilterDataZ? = null,
    )

    /**
     * Grid setup for the week view. Times such as "08: 30" stay plain strings with no parsing into
     * a time type, and rowHeaderType is a free string, so no value here is checked against a fixed
     * set while decoding; separators and rowHeaders accept null but their keys are still expected
     * under default settings.
     */
    @Serializable
    data class ConfigurationZ(
        val columnsHeaderKeys: List<ColumnsHeaderKeysZ>,
        val startTime: String,
        val endTime: String,
        val separators: List<String>?,
        val rowHeaderType: String,
        val rowHeaders: List<Header>?
    )

    /**
     * One column heading made of a label and an optional integer value; null is accepted for
     * value, but with no default its key must be present under default settings.
     */
    @Serializable
    data class ColumnsHeaderKeysZ(
        val label: String,
        val value: Int?,
    )

    /**
     * Optional extra label carried by a Header; none of the rows in the embedded body include it.
     */
    @Serializable
    data class TypeData(
        val label: String
    )

    /**
     * A row heading with start and end strings. typeData has a default, so rows without that key,
     * as every row in the embedded body is, decode with it null. Times are never compared, so a
     * row such as "23: 30" to "00: 30" that wraps past midnight decodes as given.
     */
    @Serializable
    data class Header(
        val startTime: String,
        val endTime: String,
        val typeData: TypeData? = null
    )

    /**
     * Week navigation. previousWeek and nextWeek default to null and also accept an explicit null,
     * as previousWeek has in the embedded body; currentWeek and week are required strings whose
     * formats differ there ("02072020" against "July02/20") because nothing here parses them.
     */
    @Serializable
    data class WeeksZ(
        val previousWeek: String? = null,
        val currentWeek: String,
        val nextWeek: String? = null,
        val week: String
    )

    /**
     * One scheduled class. columnIndex, colors, startTime, endTime, day and subjectContext are
     * required; location, section, alerts, events and moreDetails accept null but, lacking
     * defaults, need their keys under default settings; the rest may be absent. upComing falls
     * back to 4 when missing, as in all eight embedded entries. checkInAllowed is a var, so a
     * change after decoding is seen by every holder of that instance. context stays a raw
     * JsonObject, so inner keys such as maps are not checked.
     */
    @Serializable
    data class UserClassZ(
        val columnIndex: Int,
        var checkInAllowed: Boolean? = null,
        val colors: Colors,
        val startTime: String,
        val endTime: String,
        val day: String,
        val type: String? = null,
        val location: String?,
        val context: JsonObject? = null,
        val section: String?,
        val message: String? = null,
        val alerts: List<AlertZ>?,
        val events: List<String>?,
        val moreDetails: List<MoreDetailZ>?,
        val subjectContext: SubjectContextZ,
        val upComing: Int? = 4,
        val upComingDifference: String? = null,
        val typeId: String? = null
    )

    /**
     * Colour strings for one class. border_color and separator_color keep snake_case names so they
     * match the JSON keys without a SerialName annotation; all four keys are required and values
     * such as "#666666" are kept as text with no colour parsing.
     */
    @Serializable
    data class Colors(
        val border_color: String,
        val separator_color: String,
        val background: String,
        val text: String,
    )

    /**
     * A key and value pair of extra details; every moreDetails array in the embedded body is
     * empty, but any entry that does appear needs both strings.
     */
    @Serializable
    data class MoreDetailZ(
        val key: String,
        val value: String,
    )

    /**
     * Subject information for a class. mooSubjectToken is held as an opaque string and not decoded
     * here; modality and style are free strings such as "ONLINE" or "PRESENTIAL"; programContext
     * accepts null, yet its key is still expected under default settings.
     */
    @Serializable
    data class SubjectContextZ(
        val name: String,
        val displayCode: String,
        val mooSubjectToken: String,
        val modality: String,
        val style: String,
        val programContext: ProgramContextZ?
    )

    /**
     * Programme of a subject; all three fields are required strings, and term accepts differing
     * shapes such as "201920-GRS120-A111" and "2019-20" because it is never parsed.
     */
    @Serializable
    data class ProgramContextZ(
        val name: String,
        val term: String,
        val mooProgramToken: String
    )

    /**
     * A notice attached to a class; both keys are required and date stays a string such as
     * "2019-10-30T13: 30: 00.000Z" rather than a parsed instant.
     */
    @Serializable
    data class AlertZ(
        val message: String,
        val date: String
    )

    /**
     * One filter category. colorCode is nullable, and the empty string in the embedded body
     * decodes as an empty string, not as null; categoryId is kept as text, so "101" and "1" are
     * strings rather than numbers.
     */
    @Serializable
    data class FilterItemZ(
        val categoryName: String,
        val categoryId: String,
        val colorCode: String?
    )

    /**
     * Filter title plus its categories. As a plain class it lacks the generated equals, hashCode,
     * toString and copy that the data classes here have, so two decoded instances with equal
     * content do not compare equal.
     */
    @Serializable
    class FilterDataZ(
        val title: String,
        val categoryList: List<FilterItemZ>
    )
}
