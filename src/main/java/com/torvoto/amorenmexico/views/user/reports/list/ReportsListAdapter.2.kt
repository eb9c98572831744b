package com.torvoto.amorenmexico.views.user.reports.list
