/*
 * Gathers the app's fixed values into one namespace: each nested interface holds a companion
 * object of constants, read as Constants.Group.NAME, for example Constants.Connection.LOGIN.
 * Connection pairs a configurable base URL with relative endpoint paths, and RegExps supplies
 * validation patterns. The remaining groups hold string or integer keys, tags, dialog codes and
 * status codes, while RepositoriesTags gives repository tags as an enum. Nothing here holds
 * changing state except the two var patterns in RegExps, which any caller can reassign at runtime.
 */
package com.ralsanex.pvf.Utils

/**
 * The nested interfaces serve only as holders for their companion objects, so members are reached
 * through the nested type name rather than by implementing Constants.
 */
interface Constants {
    interface CHANEL {
        companion object {
            val NOTIFICACION_SERVICE: String = "NOTIFICACION_SERVICE"
        }
    }

    interface DialogKeys {
        companion object {
            val TYPE: String = "type1"
            val MESSAGE: String = "message"
        }
    }

    interface Actions {
        companion object {
            /**
             * Marked const, these are compile-time constants inlined at every use site and usable
             * as annotation arguments, unlike the plain val members elsewhere, which are read
             * through a property getter.
             */
            const val SHOW_FRAGMENT: String = "com.pvf.android.show-fragment"
            const val SHOW_CHAT: String = "com.pvf.android.show-chat"
            const val SHOW_CHAT_BUILDER: String = "com.pvf.android.show-chat-builder"
            const val REFRESH_DATA_INTENT: String = "com.pvf.android.refresh-data"
            const val SHOW_NEWS: String = "com.pvf.android.show-news"
        }
    }

    interface Connection {
        companion object {
            val UNKNOWN_CODE: Int = 800
            val TIMEOUT: Int = 10000
            /** A setting: the system property pvf.api_base_url points the app at another server. */
            val API_BASE_URL: String = System.getProperty("pvf.api_base_url", "https://app.example")
            /**
             * Every path begins with a slash, so it is appended straight onto API_BASE_URL; the
             * base therefore needs no trailing slash, and the base followed by LOGIN ends in
             * /singin.
             */
            val KIND_DOCUMENT: String = "/api/doctype/listingDoctype"
            val LOGIN: String = "/singin"
            val SIGN_UP: String = "/api/createUser"
            val LOGOUT: String = "/logout"
            val SEARCH_USER: String = "/api/user/searchUser"
            val UPDATE_IMAGE: String = "/api/user/updateImage"
            val LIST_COUNTRIES: String = "/api/country/listCountry"
            val LIST_CITIES: String = "/api/city/listCity2"
            val VALIDATE_CODE: String = "/api/user/validatedCode"
            val EMAIL_NEW_PASSWORD: String = "/api/user/newPassword"
            val CODE_NEW_PASSWORD: String = "/api/user/resetPassword"
            val COMPLETE_PROFILE: String = "/api/user/completeProfile"
            val EDUCATIONAL_LEVEL: String = "/api/educationalLevel/list"
            val CREATE_CREDIT: String = "/api/credicts/store"
            val WATCH_MY_PROJECTS: String = "/api/project/listproject"
            /**
             * Same path as VALIDATE_CODE, so both names reach one endpoint; editing either string
             * changes only that name, and the two stop matching.
             */
            val SEND_CODE: String = "/api/user/validatedCode"
            val TYPE_CLIENT: String = "/api/typeClients/list"
            val TYPE_CONTRACT: String = "/api/typeContract/list"
            /**
             * Same path as WATCH_MY_PROJECTS, just as BUY_PURCHASE equals CREATE_CREDIT,
             * EMAIL_RECOVER_PASSWORD equals EMAIL_NEW_PASSWORD and DATES_RECOVER_PASSWORD equals
             * CODE_NEW_PASSWORD.
             */
            val LIST_PROJECTS: String = "/api/project/listproject"
            val ADD_FAVORITE: String = "/api/project/addfavorites"
            val REMOVE_FAVORITE: String = "/api/project/removefavorites"
            val FINANCING_TYPE: String = "/api/financing/list"
            val LIST_FAVORITES: String = "/api/project/listfavorites"
            val BANK_LIST: String = "/api/financial/listingFinancial"
            val BUY_PURCHASE_CASH: String = "/api/buy/store"
            /**
             * Shares its path with CREATE_CREDIT, so a credit purchase and credit creation post to
             * the same endpoint.
             */
            val BUY_PURCHASE: String = "/api/credicts/store"
            val UPDATE_TOKEN: String = "/api/user/token_firebase"
            val RESEND_CODE: String = "/api/user/newCode"
            val EMAIL_RECOVER_PASSWORD: String = "/api/user/newPassword"
            val DATES_RECOVER_PASSWORD: String = "/api/user/resetPassword"
            val LIST_MY_PROJECTS: String = "/api/project/myProjectsList"
            val CHAT_CONSTRUCTION: String = "/api/canalChat/storeApp"
            val CREATE_TICKET: String = "/api/saveTicket"
            val LIST_TICKETS: String = "/api/showTickets"
            val SEND_MESSAGE_TICKET: String = "/api/saveResponse"
            val REDUCE_DEBIDT: String = "/api/rd/store"
            val GET_LIST_CREDIT: String = "/api/otherCredicts/myCredictListOtherApp"
            val GENERATE_CREDIT: String = "/api/otherCredicts/store"
            val GET_NEWS: String = "/api/news/listingapp"
            val REGISTER_NEWTWORK: String = "/api/users/createUserFacebook"
            val ERROR_CODE: Int = 0
        }
    }

    interface Keys {
        companion object {
            val TITLE: String = "title"
            val TITLE2: String = "title2"
            val NEGATIVE_TEXT: String = "negative"
            val USER: String = "user"
            val TAG_GALLERY: String = "tagGallery"
            val TAG_CAMERA: String = "tagCamera"
            val EDUCATIONAL_LEVEL: String = "educationalLevel"
            val TYPE_CLIENT: String = "typeClient"
            val TYPE_CONTRACT: String = "typeContract"
            val CITY: String = "city"
            val LIST_PROJECTS: String = "projectsList"
            val SETTINGS: String = "settings"
            val FINANCING_TYPE: String = "financingType"
            val LIST_FAVORITES: String = "favoriteList"
            val BANKS_LIST: String = "bankList"
            val KIND_DOCUMENT: String = "kindDocument"
            val LIST_MY_PROJECTS: String = "listMyProjects"
            val CHAT_CONSTRUCTION: String = "chatConstruction"
            val CHAT_ADMIN: String = "chatAdmin"
            val NEWS: String = "news"
            val SUPPORT: String = "support"
            val CHANNELS: String = "channels"
            val CHANNELS_CLOSE: String = "channels_close"
            val CLOSE: String = "close"
            val COUNTRY: String = "countries"
            val MY_PROJECTS: String = "myProjects"
            val DRAFTS: String = "drafts"
            val BUILD_ID: String = "buildID"
            val LIST_CREDITS: String = "lostCredits"
            val CREDIT: String = "Credit"

        }
    }

    interface DialogType {
        companion object {
            val OK: Int = 1
            val WARNING: Int = 2
            val ERROR: Int = 3
            /**
             * No type is written on these two members; Kotlin infers Int from the literal, so they
             * compare the same way as the typed codes above.
             */
            val CLOSESESSIONRESERVESEAT = 4
            val CHANGEWINDOW = 5
        }
    }

    interface DialogTags {
        companion object {
            val OK_INFO: String = "ok_info"
            val ERROR: String = "error"
            val OK: String = "ok"
            val WARNING: String = "warning"
            val CANCELRESERVESEAT: String = "cancelarReserveSeat"
            val BACKRESERVESEAT: String = "backReserveSeat"
            val APPROACHRESERVESEAT: String = "approachReserveSeat"
            val CODESUCCESSFUL: String = "codeSuccessful"
            val ACCEPT: String = "aceptar"
            val CANCEL: String = "cancelar"
            val BACKMAP: String = "backMap"
            val SUCCESS_SIGNUP: String = "successSignUp"
            val REGISTER_DATES: String = "registerDates"
            val PROPERTY_DETAILS: String = "propertyDetails"
            val STREET_VIEW: String = "streetView"
            val MAP_STREET_VIEW: String = "mapStreetView"
            val FAVORITE: String = "addFavorite"
            val SUCCESS_PASSWORD_RECOVER: String = "successPasswordRecover"
            val SUCCESS_EMAIL_RECOVER: String = "successEmailRecover"
            val PROFILE: String = "successProfile"
            val SUCCESS_CONTACT: String = "successContact"
            val PURCHASE_DONE: String = "purchaseDone"
            val NEWS: String = "news"
            val CREATE_TICKET: String = "createTicket"
            val SUCESS_UPATE_USER: String = "successUpdateUser"
            val SUCCESS_PURCHASE: String = "successPurchase"
            val SUCESS_GENERATE_CREDIT: String = "succesGenerateCredit"
            val NOT_PROFILE: String = "noProfile"
        }
    }

    interface DialogSizes {
        companion object {
            val standarWidth: Int = 95
            val standarHeight: Int = 70
        }
    }

    interface Dialog {
        companion object {
            val OK_BUTTON: String = "ok"
        }
    }

    interface Persistence {
        companion object {
            val USER_PREFERENCES: String = "user_preferences"
            val USER_NOT_FOUND: String = "user_not_found"
            val EDUCATIONAL_LEVEL_NOT_FOUND: String = "educational_level_not_found"
            val TYPE_CLIENT_NOT_FOUND: String = "type_client_not_found"
            val TYPE_CONTRACT_NOT_FOUND: String = "type_contract_not_found"
            val CITY_NOT_FOUND: String = "city_not_found"
            val LIST_PROJECTS_NOT_FOUND: String = "list_projects_not_found"
            val SETTINGS_NOT_FOUND: String = "Settings"
            val FINANCING_TYPE_NOT_FOUND: String = "financing_type_not_found"
            val LIST_FAVORITES_NOT_FOUND: String = "list_favorites_not_found"
            val BANKS_LIST_NOT_FOUND: String = "banks_list_not_found"
            val KIND_DOCUMENT_NOT_FOUND: String = "kind_document_not_found"
            val CHAT_CONSTRUCTION_NOT_FOUND: String = "char_construction_not_found"
            val CHAT_ADMIN_NOT_FOUND: String = "chat_admin_not_found"
            val NEWS_NOT_FOUND: String = "new_not_found"
            val SUPPORT_NOT_FOUND: String = "support_not_found"
            val CHANNELS_NOT_FUNC: String = "channels_not_found"
            val CHANNELS_NOT_FUNC_CLOSE: String = "channels_close_not_found"
        }
    }

    interface RegExps {
        companion object {
            /**
             * Declared var, unlike the other patterns, so an assignment anywhere changes
             * validation for every later reader; this one accepts digits only, so "0123" passes
             * and "12a" or an empty string fails.
             */
            var NUMBER_WHITOUT_SPECIAL_CARACTERS: String = "[0-9]+"
            /**
             * Letters A to Z in either case, digits and ñ or Ñ, with no spaces; "Peña1" matches
             * while "Pe ña" or "café" fails, because spaces and accented vowels are outside the
             * class.
             */
            var WHITOUT_SPECIAL_CARACTERS: String = "[A-Z0-9a-zñÑ]+"
            /**
             * These length patterns count any character except line terminators; under a
             * whole-string match such as Regex.matches, "ab" fails LENGHT_3_OR_MORE and "abc"
             * passes.
             */
            val LENGHT_3_OR_MORE: String = ".{3,}"
            val LENGHT_5_OR_MORE: String = ".{5,}"
            val LENGHT_7_OR_MORE: String = ".{7,}"
            val LENGHT_10_OR_MORE: String = ".{10,}"
            val PATTERN_EMAIL: String =
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
            /**
             * The two lookaheads demand at least one digit and one uppercase letter, then 6 to 15
             * non-whitespace characters follow; under a whole-string match "Abc123" passes,
             * "abc123" fails with no uppercase, and "Abcdefg" fails with no digit.
             */
            val PATTERN_PASSWORD: String = "(?=.*[0-9])(?=.*[A-Z])([^\\s]){6,15}"
            /**
             * Exactly six digits standing alone between word boundaries: a search finds "123456"
             * inside "code 123456 sent", but a whole-string match on "1234567" fails.
             */
            val PATTERN_VALIDATION_CODE: String = "(?:\\b\\d{6}\\b)"
        }
    }

    interface HttpMethodsType {
        companion object {
            val POST: String = "POST"
            val GET: String = "GET"
            val PUT: String = "PUT"
            val DELETE: String = "DELETE"
        }
    }

    interface RepositoriesTag {
        companion object {

            val KIND_DOCUMENT: String = "kind_document"
            val LOGIN: String = "login"
            val SIGN_UP: String = "sign_up"
            val LOGOUT: String = "logout"
            val SEARCH_USER: String = "search_user"
            val UPDATE_IMAGE: String = "update_image"
            val LIST_COUNTRIES: String = "list_countries"
            val LIST_CITIES: String = "list_cities"
            val VALIDATE_CODE: String = "validate_code"
            val EMAIL_NEW_PASSWORD: String = "email_new_password"
            val CODE_NEW_PASSWORD: String = "code_new_password"
            val COMPLETE_PROFILE: String = "complete_profile"
            val EDUCATIONAL_LEVEL: String = "educational_level"
            /**
             * The string holds create_debit although the name says credit, so any code comparing
             * against this tag must use that literal text.
             */
            val CREATE_CREDIT = "create_debit"
            val ON_FAILED_RESPONSE = "onFailedResponse"
            val CODE = "code"
        }
    }

    /**
     * Enum counterpart to the RepositoriesTag strings, with more members than that group; ordinals
     * follow declaration order, so inserting an entry mid-list shifts the ordinal of every entry
     * after it.
     */
    enum class RepositoriesTags {
        KIND_DOCUMENT,
        LOGIN,
        SIGN_UP,
        LOG_OUT,
        SEARCH_USER,
        UPDATE_IMAGE,
        LIST_COUNTRIES,
        LIST_CITIES,
        VALIDATE_CODE,
        EMAIL_NEW_PASSWORD,
        CODE_NEW_PASSWORD,
        COMPLETE_PROFILE,
        EDUCATIONAL_LEVEL,
        CREATE_CREDIT,
        CODE,
        TYPE_CLIENT,
        TYPE_CONTRACT,
        LIST_PROJECTS,
        PROPERTY_TYPE,
        FAVORITE,
        FINANCING_TYPE,
        LIST_FAVORITES,
        BANKS_LIST,
        BUY_PURCHASE_CASH,
        BUY_PURCHASE,
        UPDATE_TOKEN,
        RESEND_CODE,
        EMAIL_RECOVER_PASSWORD,
        DATES_RECOVER_PASSWORD,
        LIST_MY_PROJECTS,
        CHAT_CONSTRUCTION,
        CREATE_TICKET,
        LIST_TICKET,
        SEND_MESSAGE_TICKET,
        REDUCE_DEBIT,
        GET_LIST_CREDIT,
        GENERATE_CREDIT,
        GET_NEWS,
        REGISTER_NETWORK
    }

    interface Tags {
        companion object {

            val PROJECTS: String = "projects"
            val ASK_CREDIT: String = "askCredit"
            val MY_PROJECTS: String = "myProjects"
            val FEATURE_PROPERTIES: String = "featureProperties"
            val REDUCE_DEBT: String = "reduceDebt"
            val MY_PROFILE: String = "myProfile"
            val BUILD: String = "build"

            val MODELS: String = "models"
            const val CREATE_TICKER: String = "createTicket"
            val LISTS_FAVORITES: String = "favoritesList"
            val LISTS_MY_PROJECTS: String = "listMyProjects"
            const val TEXT_FRAGMENT: String = "textFragment"
            const val CONDITIONS_FRAGMENT: String = "conditios"
            const val HOME: String = "home"
            val NEWS: String = "news"
            const val SEE_NEWS: String = "seeNews"
            const val SUPPORT: String = "support"
            const val CREDITS : String ="Credits"
            val SEE_CREDIT: String = "SeeCredit"
            val FILTER: String = "filterFragment"
        }
    }

    interface Roles {
        companion object {
            val USER: Int = 3
        }
    }

    interface Formats {
        companion object {
            /**
             * The Z is quoted, so a SimpleDateFormat-style formatter prints and expects a literal
             * Z rather than a zone offset; the text only describes UTC if the formatter's own time
             * zone is set to UTC.
             */
            val FORMAT_SERVER: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        }
    }

    interface Status {
        companion object {
            val OPEN: Int = 1
            val CLOSE: Int = 0
            val ERROR: Int = 3
            /**
             * IN_PROGRESS equals CLOSE and SEND equals OPEN, so a check against either name of a
             * pair also matches the other one.
             */
            val IN_PROGRESS: Int = 0
            val SEND: Int = 1
        }
    }
}
