package app

import apistub.ApiServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A test of the app against the API stand-in, started before each test and stopped after it. */
@RunWith(RobolectricTestRunner::class)
abstract class ApiTest {
    lateinit var api: ApiServer

    @Before
    fun startApiStandIn() {
        api = AppTestSupport.startApi()
    }

    @After
    fun stopApiStandIn() = api.stop()
}
