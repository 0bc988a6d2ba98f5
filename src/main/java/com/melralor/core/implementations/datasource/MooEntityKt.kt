package com.melralor.core.implementations.datasource
