package com.torvoto.amorenmexico.interfaces
